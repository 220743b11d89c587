/*
 * Looks up the row's item from the holder's position at click time, then passes it to the
 * adapter's item callback.
 */
package homework.pending

import android.view.View

class HomeworkItemClickListener(val adapter: HomeworkPendingAdapter, val viewHolder: HomeworkPendingAdapter.TodoViewHolder) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val item = adapter.getItem(viewHolder.bindingAdapterPosition)
        adapter.onItemClick(item)
    }
}
