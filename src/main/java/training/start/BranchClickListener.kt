/*
 * Flips the tapped branch's selected flag, lets the adapter redraw it and update selectedIds, then
 * reports that list to onSelectionChanged.
 */
package training.start

import android.view.View

class BranchClickListener(
    val adapter: BranchAdapter,
    private val holder: BranchAdapter.BranchViewHolder,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val index = holder.bindingAdapterPosition
        adapter.getItem(index).apply {
            selected = !selected
            adapter.updateSelection(index, this)
            adapter.onSelectionChanged(adapter.selectedIds)
        }
    }
}
