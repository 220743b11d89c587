/*
 * Shows a PagingDataSource's own item list in a RecyclerView. The source reports loaded pages
 * through onPageLoaded, which becomes a full refresh for the first page and an insert for later
 * ones. Binding near the end calls loadMore. reload diffs a copy of the old list against the
 * freshly loaded one, then refills the source's list in place before sending the updates.
 */
package app.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffViewHolder

/**
 * The rows of a PagingDataSource; binding a row near the end asks the source for the next page.
 */
abstract class PagingAdapter<T : Any>(
    val dataSource: PagingDataSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held only between attach and detach; a page that arrives while detached is notified at once
     * rather than posted.
     */
    private var recyclerView: RecyclerView? = null

    init {
        // Assigned in init, replacing any handler the source already had, so a source serves one
        // adapter at a time.
        dataSource.onPageLoaded = { start, count ->
            // A page at the start is the list shown anew. A page that comes in while the list
            // lays out is shown once the layout is done.
            val show = { if (start == 0) notifyDataSetChanged() else notifyItemRangeInserted(start, count) }
            recyclerView?.takeIf { it.isComputingLayout }?.post(show) ?: show()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Reads the source's list directly; the adapter keeps no copy of its own.
     */
    override fun getItemCount(): Int = dataSource.items.size

    /**
     * Unchecked cast: every item in the source is assumed to be a T.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItem(position: Int): T = dataSource.items[position] as T

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DiffViewHolder<T>).bind(getItem(position), null)
        // With 20 rows, each bind at position 15 to 19 calls loadMore again.
        if (position >= itemCount - PREFETCH_DISTANCE) dataSource.loadMore()
    }

    /** Replaces the rows with the source's list loaded again, changing only the rows that differ. */
    @Suppress("UNCHECKED_CAST")
    suspend fun reload() {
        // A copy, because items is cleared and refilled below and the diff must still see the old
        // rows.
        val old = ArrayList(dataSource.items)
        val fresh = dataSource.reload()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = fresh.size
            override fun areItemsTheSame(o: Int, n: Int) = areItemsTheSame(old[o] as T, fresh[n] as T)
            override fun areContentsTheSame(o: Int, n: Int) = areContentsTheSame(old[o] as T, fresh[n] as T)
        })
        // The list is refilled before the updates are sent, so item counts match the
        // notifications.
        dataSource.items.clear()
        dataSource.items.addAll(fresh)
        diff.dispatchUpdatesTo(this)
    }

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean
    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    /**
     * PREFETCH_DISTANCE is measured in rows from the end of the current list.
     */
    companion object {
        /** Rows from the end at which the next page is asked for. */
        const val PREFETCH_DISTANCE = 5
    }
}
