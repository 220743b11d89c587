/*
 * Sends the leaf item at the holder's current position to the adapter listener when the row is
 * tapped.
 */
package app.progress

import android.view.View

class LeafClickListener internal constructor(
    private val adapter: ProgressTreeAdapter,
    private val holder: ProgressTreeAdapter.LeafViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onItemClicked(adapter.itemAt(holder.adapterPosition))
    }
}
