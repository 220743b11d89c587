/*
 * Routes a tap on a branch row to the adapter's listener, passing that branch and its position.
 */
package app.branches

import android.view.View

class BranchClickListener internal constructor(
    private val holder: BranchesTreeAdapter.BranchViewHolder,
    private val adapter: BranchesTreeAdapter,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The position is read when the tap happens, so it reflects any moves since the row was
        // bound.
        val index = holder.adapterPosition
        adapter.listener.onBranchClicked(adapter.branchAt(index), index)
    }
}
