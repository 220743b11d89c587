/*
 * Turns a branch tap into a smooth snap of the carousel to that index, through the fragment's
 * spacingDecoration.
 */
package com.synoza.ui.branches

import app.branches.BranchesTreeAdapter
import com.synoza.models.branchesTree.Branch

/** A tapped branch is brought to the start of the carousel, which selects it. */
class BranchClickHandler(private val fragment: BranchesTreeFragment) : BranchesTreeAdapter.Listener {
    override fun onBranchClicked(branch: Branch, index: Int) {
        fragment.spacingDecoration.snapToPosition(pos = index, smooth = true)
    }
}
