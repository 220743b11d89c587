/*
 * Adapter that holds a list snapshot, replaced as a whole by updateItems or updateItemsDeprecated.
 * Going to or from an empty list uses one range notification; otherwise DiffUtil compares old and
 * new on Dispatchers.Default. The list is swapped before the result is dispatched, so the rebinds
 * it triggers read the new items. Subclasses decide identity, equality and which fields changed;
 * changed fields reach DiffViewHolder.bind wrapped with the old item.
 */
package app.common

import app.log.AppLog
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// RecyclerView adapter that applies list changes through DiffUtil
abstract class DiffRecyclerAdapter<T : Any>(
    items: List<T>,
) : RecyclerView.Adapter<DiffViewHolder<T>>() {
    /**
     * Reassigned, never mutated here; only this class and subclasses replace it.
     */
    var items: List<T> = items
        protected set

    /**
     * Latest diff launched by updateItemsDeprecated; it is cancelled before a new one starts so an
     * older diff cannot overwrite a newer list.
     */
    private var updateJob: Job? = null

    final override fun getItemCount(): Int {
        return items.size
    }

    open fun getItem(position: Int): T {
        return items[position]
    }

    final override fun onBindViewHolder(holder: DiffViewHolder<T>, position: Int) {
        holder.bind(getItem(position), null)
    }

    /**
     * Only the first payload is passed on; a bind without payloads gets null and redraws the whole
     * item.
     */
    final override fun onBindViewHolder(holder: DiffViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        AppLog.log("${this::class.java.simpleName} onBindViewHolder payloads.size = ${payloads.size}")
        holder.bind(getItem(position), if (payloads.size > 0) payloads[0] as ValueWithFields<T> else null)
    }

    open fun dispatchUpdatesTo(diffResult: DiffUtil.DiffResult) {
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    /**
     * Null or an empty list gives no payload, so the item is fully rebound; returning
     * listOf("title") gives ValueWithFields(oldItem, ["title"]).
     */
    protected open fun getChangePayload(oldItem: T, newItem: T): List<Any?>? = null

    /**
     * The diff runs on Dispatchers.Default, and the swap and dispatch resume on the caller's
     * context. Example: old [A, B] and new [] gives notifyItemRangeRemoved(0, 2) with no diff.
     */
    suspend fun updateItems(newItems: List<T>) {
        if (items.isEmpty() && newItems.isNotEmpty()) {
            items = newItems
            notifyItemRangeInserted(0, newItems.size)
            return
        } else if (items.isNotEmpty() && newItems.isEmpty()) {
            val oldSize = items.size
            items = newItems
            notifyItemRangeRemoved(0, oldSize)
            return
        } else if (items.isEmpty() && newItems.isEmpty()) return
        val startTime = System.currentTimeMillis()
        val diffCallback = DiffCallback(items, newItems)
        val diff = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(diffCallback)
        }
        AppLog.log("${this::class.java.simpleName} updateItems calculateDiff elapsed ${System.currentTimeMillis() - startTime} ms")
        // Must come before dispatch: the notifications make RecyclerView read getItemCount and
        // getItem.
        items = newItems
        dispatchUpdatesTo(diff)
    }

    protected abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean
    protected abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    /**
     * Keeps both lists it was built with, so the background diff compares fixed lists even if
     * items is reassigned meanwhile.
     */
    protected inner class DiffCallback(
        val oldList: List<T>,
        val newList: List<T>,
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            this@DiffRecyclerAdapter.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            this@DiffRecyclerAdapter.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) =
            this@DiffRecyclerAdapter.getChangePayload(oldList[oldItemPosition], newList[newItemPosition])?.takeIf { it.isNotEmpty() }?.let { ValueWithFields(oldList[oldItemPosition], it) }

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

    }

    /**
     * Diffs inside the given scope; callback runs after dispatch, or in a newly launched coroutine
     * when a side is empty.
     */
    open fun updateItemsDeprecated(items: List<T>, coroutineScope: CoroutineScope, callback: (suspend () -> Unit)?) {
        val oldItems = this.items
        if (oldItems.isNotEmpty() && items.isNotEmpty()) {
            updateJob?.cancel()
            updateJob = coroutineScope.launch {
                // Reads the list current at launch, which can differ from oldItems if another
                // update has run since.
                val diffCallback = DiffCallback(this@DiffRecyclerAdapter.items, items)
                val diffResult = withContext(Dispatchers.Default) {
                    DiffUtil.calculateDiff(diffCallback)
                }
                this@DiffRecyclerAdapter.items = items
                dispatchUpdatesTo(diffResult)
                callback?.invoke()
            }
        } else {
            // A diff still pending would later put back the list it was started with.
            updateJob?.cancel()
            this.items = items
            // Two empty lists land here and give notifyItemRangeInserted(0, 0).
            if (oldItems.isEmpty()) {
                notifyItemRangeInserted(0, items.size)
            } else {
                notifyItemRangeRemoved(0, oldItems.size)
            }
            callback?.let {
                coroutineScope.launch { it() }
            }
        }
    }
}
