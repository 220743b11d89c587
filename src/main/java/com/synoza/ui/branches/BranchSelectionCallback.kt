/*
 * Hands the snapped position to selectBranch, which ignores bad positions and the branch already
 * selected.
 */
package com.synoza.ui.branches

/** The branch snapped to the start of the carousel becomes the selected one. */
class BranchSelectionCallback(private val fragment: BranchesTreeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.viewModel.selectBranch(position)
    }
}
