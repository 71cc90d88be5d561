/*
 * Base RecyclerView holder built on a binding's root view; bind stores the item for subclasses to
 * read.
 */
package de.zalnono.umsatzerfassung.android.viewholders

import android.content.Context

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import de.zalnono.umsatzerfassung.android.adapters.GenericAdapter

abstract class GenericViewHolder<in T : GenericAdapter.ListItem>(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    protected lateinit var mItem: @UnsafeVariance T
    protected val context: Context
        get() = itemView.context

    /**
     * Overrides need to call super so that mItem gets set, because reading a lateinit field that
     * was never set throws.
     */
    open fun bind(item: T) {
        mItem = item
    }
}
