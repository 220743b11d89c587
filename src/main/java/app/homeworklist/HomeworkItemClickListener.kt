/*
 * Forwards a click on a homework row to the adapter's onItemClick, looking the item up by the
 * holder's current position.
 */
package app.homeworklist

import android.view.View

class HomeworkItemClickListener(private val adapter: HomeworkListAdapter,
                                private val holder: HomeworkListAdapter.HomeworkViewHolder) :
    View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
