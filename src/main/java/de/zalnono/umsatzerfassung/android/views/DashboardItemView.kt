/*
 * Shows one dashboard tile whose kind comes from the dashboardItemType XML attribute, and opens a
 * matching activity when tapped. During construction the attribute string is matched against
 * DashBoardItemType, and setup fills the title and icon in the inflated binding. setup also
 * registers a click listener that passes the type's ordinal as an intent extra. Callers can later
 * call setSyncIcon to show or hide a sync status icon.
 */
package de.zalnono.umsatzerfassung.android.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import de.zalnono.umsatzerfassung.android.Constants
import de.zalnono.umsatzerfassung.android.R
import de.zalnono.umsatzerfassung.android.activities.OverviewRevenueActivity
import de.zalnono.umsatzerfassung.android.activities.ScanBarcodeActivity
import de.zalnono.umsatzerfassung.android.databinding.DashboardItemBinding

class DashboardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The type strings are what the XML attribute must hold, and each constant's ordinal (CREATE
     * 0, DELETE 1, OVERVIEW 2) is sent to the started activity, so reordering constants changes
     * the values receivers get.
     */
    enum class DashBoardItemType(val type: String) {
        CREATE("create"),
        DELETE("delete"),
        OVERVIEW("overview");
    }

    enum class RevenueSyncState{
        ALL_SYNCED,
        NOT_SYNCED,
        NO_ENTRIES;
    }

    private var dashboardItemType = DashBoardItemType.CREATE
    /**
     * Declared before init so the views already exist when init calls setup, since property
     * initializers and init blocks run in source order.
     */
    val binding = DashboardItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DashboardItemView, 0, 0)
        try {
          // A missing attribute, or a value matching no type string such as "foo", falls back to
          // OVERVIEW.
          dashboardItemType = DashBoardItemType.values()
              .firstOrNull { it.type == ta.getString(R.styleable.DashboardItemView_dashboardItemType)  } ?: DashBoardItemType.OVERVIEW
        } finally {
            // Recycling in finally releases the TypedArray even if the lookup throws.
            ta.recycle()
        }

        when(dashboardItemType){
            // CREATE and DELETE open the same activity, and only the ordinal extra tells them
            // apart.
            DashBoardItemType.CREATE -> setup(context.getString(R.string.record_revenue), R.drawable.ic_create, ScanBarcodeActivity::class.java)
            DashBoardItemType.DELETE -> setup(context.getString(R.string.cancel_revenue), R.drawable.ic_delete, ScanBarcodeActivity::class.java)
            DashBoardItemType.OVERVIEW -> setup(context.getString(R.string.revenue_overview), R.drawable.ic_overview, OverviewRevenueActivity::class.java)
        }
    }

    /**
     * Setup the view with a specific image and a title.
     * When a user clicks on the item the given activity is started with an intent extra that
     * tells the activity what mode to start with.
     */
    private fun <T> setup(title: String, image: Int, cls: Class<T>) {
        binding.tvTitle.text = title
        binding.ivIcon.setImageResource(image)

        binding.linearLayout.setOnClickListener {
            context.startActivity(Intent(context, cls).apply {
                putExtra(Constants.INTENT_EXTRA_REVENUE_MODE, dashboardItemType.ordinal)
            })
        }
    }

    private fun setShowSyncIcon(showIcon : Boolean){
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        binding.ivSynced.visibility = if(showIcon) View.VISIBLE else View.INVISIBLE
    }

    fun setSyncIcon(revenueSyncState: RevenueSyncState){
        val showIcon : Boolean

        // use the success icon as the default icon
        var iconId = R.drawable.ic_sync_success_blue

        when(revenueSyncState){
            RevenueSyncState.ALL_SYNCED -> {
                showIcon = true
                iconId = R.drawable.ic_sync_success_blue
            }
            RevenueSyncState.NOT_SYNCED -> {
                showIcon = true
                iconId = R.drawable.ic_sync_failed_gray
            }
            // The blue default drawable is still set below but stays hidden.
            RevenueSyncState.NO_ENTRIES -> {
                showIcon = false
            }
        }

        binding.ivSynced.setImageDrawable(ResourcesCompat.getDrawable(context.resources, iconId, null))
        setShowSyncIcon(showIcon)
    }
}
