/*
 * Sets up the fragment's branch list once the first layout pass has given the views real sizes,
 * then jumps straight to the selected branch.
 */
package com.synoza.ui.branches

import android.view.View
import com.synoza.models.branchesTree.Branch
import com.studyless.R

class BranchesLayoutListener(
    private val fragment: BranchesTreeFragment,
    private val branches: List<Branch>
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        l: Int, t: Int, r: Int, b: Int,

        oldL: Int,
        oldT: Int,
        oldR: Int,
        oldB: Int
    ) {
        // The listener removes itself first, so it acts on one layout pass only and later layout
        // changes leave the padding alone.
        v.removeOnLayoutChangeListener(this)
        updateStickerViewHorizontalMargin()
    }

    private fun updateStickerViewHorizontalMargin() {
        with(fragment) {
            // End padding is root width minus branches_padding_start; for example, 1080 − 48 gives
            // 1032 px.
            val endPadding = binding.root.width -
                resources.getDimensionPixelSize(R.dimen.branches_padding_start)

            val recycler = binding.recyclerBranches
            recycler.setPadding(recycler.paddingLeft, recycler.paddingTop, endPadding, recycler.paddingBottom)
            spacingDecoration.attachToRecyclerView(binding.recyclerBranches)

            // Snaps without animation to the first selected branch; if no branch is selected, no
            // snap happens.
            val index = branches.indexOfFirst { branch -> branch.selected }
            if (index != -1) {
                spacingDecoration.snapToPosition(pos = index, smooth = false)
            }
        }
    }
}
