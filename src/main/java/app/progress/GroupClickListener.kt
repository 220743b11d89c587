/*
 * Sends the group item at the holder's current position to the adapter listener when the row is
 * tapped.
 */
package app.progress

import android.view.View

class GroupClickListener internal constructor(
    private val adapter: ProgressTreeAdapter,
    private val holder: ProgressTreeAdapter.GroupViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onItemClicked(adapter.itemAt(holder.adapterPosition))
    }
}
