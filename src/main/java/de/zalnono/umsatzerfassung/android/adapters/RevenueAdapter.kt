/*
 * Shows revenue rows and an empty-list placeholder as two RecyclerView view types, with any other
 * type handed to GenericAdapter. getItemViewType picks the type from the class of the item in
 * mData, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the item to
 * the holder's item class and binds it. A row's popup menu reports a cancel request to the owner
 * through onClickCancel, passing the revenue's id.
 */
package de.zalnono.umsatzerfassung.android.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.database.models.Revenue
import de.zalnono.umsatzerfassung.android.databinding.EmptyRevenueListBinding
import de.zalnono.umsatzerfassung.android.databinding.RevenueListItemBinding
import de.zalnono.umsatzerfassung.android.tools.revenueDateFormatter
import de.zalnono.umsatzerfassung.android.viewholders.GenericViewHolder

class RevenueAdapter(lifecycleScope: LifecycleCoroutineScope) : GenericAdapter(lifecycleScope) {

    /**
     * Set by the owner to receive the id of the revenue whose cancel entry was chosen. While it is
     * null, the menu still consumes the tap but nothing happens.
     */
    var onClickCancel: ((Long) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // The type comes from the item's runtime class, not from the type value passed to
        // AbstractListItem. Any other item class falls back to GenericAdapter.
        return when (mData[position]) {
            is RevenueItem -> TYPE_REVENUE
            is EmptyRevenueItem -> TYPE_REVENUE_EMPTY
            else -> super.getItemViewType(position)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts are valid only because getItemViewType and onCreateViewHolder pair each holder
        // class with its item class. Any other holder class throws here.
        when (holder) {
            is RevenueViewHolder -> holder.bind(mData[position] as RevenueItem)
            is EmptyRevenueViewHolder -> holder.bind(mData[position] as EmptyRevenueItem)
            else -> throw IllegalArgumentException("unknown viewholder, this should not happen")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_REVENUE -> {
                // attachToParent is false because the RecyclerView adds the view itself.
                val binding = RevenueListItemBinding.inflate(inflater, parent, false)
                // The holder keeps the adapter so its menu reads onClickCancel at tap time. A
                // callback set after the holder is created is still used.
                RevenueViewHolder(this, binding)
            }
            TYPE_REVENUE_EMPTY -> {
                val binding = EmptyRevenueListBinding.inflate(inflater, parent, false)
                EmptyRevenueViewHolder(binding)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    private class RevenueViewHolder(adapter: RevenueAdapter, val binding: RevenueListItemBinding) : GenericViewHolder<RevenueItem>(binding) {

        /**
         * Replaced on every bind, so the menu listener created once in init reports the row the
         * holder currently shows.
         */
        private lateinit var item: RevenueItem

        init {
            // The menu is built once per holder, not on each bind.
            val popupMenu = PopupMenu(context, binding.overflowMenu)
            popupMenu.menuInflater.inflate(R.menu.menu_revenue_item, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { actionItem ->
                if (actionItem.itemId == R.id.menu_cancel_revenue) {
                    // Throws if the bound revenue has a null id.
                    adapter.onClickCancel?.invoke(item.data.id!!)
                    return@setOnMenuItemClickListener true
                }
                false
            }
            binding.overflowMenu.setOnClickListener { popupMenu.show() }
            // A drag that starts on the overflow button can open the menu and pick an entry in one
            // gesture.
            binding.overflowMenu.setOnTouchListener(popupMenu.dragToOpenListener)
        }


        override fun bind(item: RevenueItem) {
            super.bind(item)

            this.item = item

            binding.tvDate.text = revenueDateFormatter.print(item.data.date)

            // Shows the blue success icon when synced and the gray failed icon otherwise.
            val syncIconId = if (item.data.synced) R.drawable.ic_sync_success_blue else R.drawable.ic_sync_failed_gray
            binding.ivSyncIcon.setImageDrawable(ResourcesCompat.getDrawable(context.resources, syncIconId, null))

            binding.tvCardNumber.text = item.data.cardNumber

            // Zero and positive values use the primary color. For example, -3.5 gets the
            // negative-balance color and is shown with two decimals, with the decimal separator
            // following the default locale.
            val revenueValueColorId = if (item.data.value >= 0.0) R.color.textColorPrimary else R.color.textColorNegativeBalance
            binding.tvValue.text = "%.2f \u20ac".format(item.data.value)
            binding.tvValue.setTextColor(ResourcesCompat.getColor(context.resources, revenueValueColorId, null))

            binding.tvProductGroup.text = item.data.productGroup
            binding.tvReceipt.text = item.data.receiptNumber

            // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
            // Clickability is switched together with visibility.
            if (item.data.isCancelable) {
                binding.overflowMenu.isClickable = true
                binding.overflowMenu.visibility = View.VISIBLE
            } else {
                binding.overflowMenu.isClickable = false
                binding.overflowMenu.visibility = View.INVISIBLE
            }
        }
    }

    private class EmptyRevenueViewHolder(val binding: EmptyRevenueListBinding) : GenericViewHolder<EmptyRevenueItem>(binding) {
        override fun bind(item: EmptyRevenueItem) {
            super.bind(item)

            // A null itemText falls back to the no_revenues string.
            binding.tvEmptyList.text = item.itemText ?: context.getString(R.string.no_revenues)
        }
    }

    interface IRevenueItem : ListItem

    /**
     * The list id is data.id.toString(), so a null id becomes the text "null". Content equality
     * compares the whole Revenue with ==.
     */
    class RevenueItem(val data: Revenue) : AbstractListItem(data.id.toString(), TYPE_REVENUE), IRevenueItem {
        override fun isContentSame(other: ListItem): Boolean = other is RevenueItem && other.data == data
    }

    /**
     * Placeholders that use the default id count as the same item. Only their text decides whether
     * the content changed.
     */
    class EmptyRevenueItem(id: String = "id.empty", val itemText: String?) : AbstractListItem(id, TYPE_REVENUE_EMPTY), IRevenueItem {
        override fun isContentSame(other: ListItem): Boolean = other is EmptyRevenueItem && itemText == other.itemText
    }
}

/**
 * Private to this file and distinct from each other, so getItemViewType and onCreateViewHolder
 * always agree on the two types.
 */
private const val TYPE_REVENUE = 102

private const val TYPE_REVENUE_EMPTY = 101
