/*
 * A RecyclerView adapter base that keeps its own item list and applies full-list replacements one
 * at a time through a queue. setData enqueues a list. workQueue takes the next one, and _setData
 * either copies it in directly (when the current or new list is empty) or starts SyncList, which
 * computes a DiffUtil result on Dispatchers.IO and then swaps the list and dispatches the updates.
 * While a diff runs, isWaitingForProcess stops further dequeuing, and the listener is told once
 * the queue is empty. addData, replace, remove, insertAfter and clear edit mData directly with
 * matching notify calls and bypass the queue.
 */
package de.zalnono.umsatzerfassung.android.adapters

import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class GenericAdapter(
    private val mCoroutineScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mListener: OnDataAddedListener? = null

    protected val mData : MutableList<ListItem> = mutableListOf()
    /**
     * True from the first dequeue until workQueue finds the queue empty; setData only starts
     * processing while it is false.
     */
    private var isWorking = false
    /**
     * Set while a diff is in flight, so workQueue returns without dequeuing and queued lists are
     * applied strictly in order.
     */
    private var isWaitingForProcess = false
    private val mWorkQueue: Queue<List<ListItem>> = LinkedList()

    fun setOnDataAddedListener(listener: OnDataAddedListener?) {
        mListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].getType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Subclasses must override this for their own view types; the base rejects every type.
        throw IllegalArgumentException("view type unknown")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    private class SyncList(
        override val coroutineContext: CoroutineContext,
        private val mAdapter: GenericAdapter,
        private val mData: List<ListItem>
    ) : CoroutineScope {

        fun execute(genericDiffCallback: GenericDiffCallback): Job {
            return launch {
                onPreExecute()
                val result = doInBackground(genericDiffCallback)
                onPostExecute(result)
            }
        }

        fun onPreExecute() {
        }
        /**
         * Runs after the background diff, back in the scope's context. mData is replaced before
         * dispatchUpdatesTo so getItemCount already reports the new size during the notifications;
         * then the flag is cleared and the next queued list is processed.
         */
        fun onPostExecute(result: DiffUtil.DiffResult) {
            mAdapter.mData.clear()
            mAdapter.mData.addAll(mData)
            result.dispatchUpdatesTo(mAdapter)

            mAdapter.isWaitingForProcess = false
            mAdapter.workQueue()
        }

        // the diff is calculated off the main thread
        suspend fun doInBackground(vararg callbacks: GenericDiffCallback): DiffUtil.DiffResult {
            // Only the first callback is used; execute always passes exactly one.
            return withContext(Dispatchers.IO) {
                DiffUtil.calculateDiff(callbacks[0])
            }
        }
    }


    @Synchronized
    fun setData(data: List<ListItem>) {
        mWorkQueue.add(data)
        // If a batch is already running, the list just waits in the queue and the running chain
        // reaches it through workQueue.
        if (!isWorking) { workQueue() }
    }

    @Synchronized private fun workQueue() : Boolean {
        if (isWaitingForProcess) return false

        // An empty queue ends the chain and fires onDataAdded once per drain. Example: setData(A)
        // starts a diff, then setData(B) is only queued; A is applied, B is dequeued and diffed,
        // and the callback fires after B.
        if (mWorkQueue.size == 0) {
            isWorking = false
            _onDataAdded()
            return false
        }

        isWorking = true
        val data = mWorkQueue.poll()
        _setData(data)

        return true
    }

    @Synchronized private fun _setData(data: List<ListItem>?) {
        // no data, nothing to do
        if (data == null) return

        // if we currently have no data, skip the diff callback
        if (mData.size == 0) {
            mData.addAll(data)
            notifyDataSetChanged()
            // Continues synchronously with the next queued list, since no diff was started.
            workQueue()
            return
        }

        // if new data is empty, remove all
        if (data.isEmpty()) {
            mData.clear()
            notifyDataSetChanged()
            workQueue()
            return
        }

        // let data callback do the rest
        isWaitingForProcess = true
        SyncList(
                mCoroutineScope.coroutineContext,
                this@GenericAdapter,
                data
        ).execute(GenericDiffCallback(mData, data))
    }

    private inner class GenericDiffCallback(
            oldList: List<ListItem>,
            newList: List<ListItem>
    ) : DiffUtil.Callback() {

        /**
         * Both lists are copied so edits to mData while the diff runs on another thread do not
         * change what the diff compares.
         */
        private val oldList: List<ListItem> = ArrayList(oldList)
        private val newList: List<ListItem> = ArrayList(newList)

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Two items are the same only with the same runtime class and the same id, so an id
            // reused by another item class counts as a remove plus an insert.
            return (
                (oldItem.javaClass == newItem.javaClass) &&
                (oldItem.getId() == newItem.getId())
            )
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            return (
                (oldItem.javaClass == newItem.javaClass) &&
                (oldItem.isContentSame(newItem))
            )
        }
    }

    @Synchronized private fun _onDataAdded() { mListener?.onDataAdded() }

    fun addData(data: List<ListItem>?) {
        if (data == null) return
        val sizeOld = mData.size
        mData.addAll(data)
        notifyItemRangeInserted(sizeOld, data.size)
    }

    fun replace(vararg items: ListItem) {
        for (i in items) {
            replace(i)
        }
    }

    fun replace(item: ListItem) {
        // indexOf uses equals, which for AbstractListItem means same class and id, so a new object
        // with a known id takes the old one's position.
        val idx = mData.indexOf(item)
        if (idx < 0) return
        mData[idx] = item
        notifyItemChanged(idx)
    }

    fun remove(item: ListItem?) {
        val idx = mData.indexOf(item)
        if (idx < 0) return
        // Removes the first equal element, which is the one found at idx.
        mData.remove(item)
        notifyItemRemoved(idx)
    }

    fun addLast(item: ListItem) {
        mData.add(item)
        notifyItemInserted(mData.size - 1)
    }

    fun remove(toRemove: List<ListItem>) {
        for (item in toRemove) {
            remove(item)
        }
    }

    fun insertAfter(item: ListItem?, data: List<ListItem>) {
        val idx = mData.indexOf(item)
        if (idx < 0) return

        // Inserting each element at idx + 1 in reverse keeps data's order. Example: data [x, y]
        // after the item at 2 puts y at 3, then x at 3, giving x at 3 and y at 4.
        for (i in data.size - 1 downTo 0) {
            mData.add(idx + 1, data[i])
        }
        notifyItemRangeInserted(idx + 1, data.size)
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun getCountOf(clazz: Class<*>): Int {
        var count = 0
        for (item in mData) {
            // isInstance also counts instances of subclasses of clazz.
            count += if (clazz.isInstance(item)) 1 else 0
        }
        return count
    }

    interface ListItem {
        fun getId(): String
        fun getType(): Int
        fun isContentSame(other: ListItem): Boolean
    }

    abstract class AbstractListItem(
        private val id : String, private val type: Int
    ) : ListItem {
        final override fun getId(): String { return id }
        override fun getType(): Int { return type }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            // Equality rests only on the exact class and the id, matching hashCode below, so
            // content changes never affect lookups by indexOf.
            return if (other !is AbstractListItem) false else id == other.id

        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    interface OnDataAddedListener {
        fun onDataAdded()
    }
}
