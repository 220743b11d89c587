/*
 * Handles a chosen branch rating. A rating of -1 finishes at once through onDone; any other value
 * launches SendBranchRatingCoroutine on the screen with the branch id, the rating and onDone.
 */
package com.synoza.ui.learn

import app.learn.screens.SendBranchRatingCoroutine
import com.synoza.models.branchesTree.Branch
import extensions.launchIn

class BranchSelectionCallback(
    private val onDone: () -> Unit,
    private val screen: LearnScreen,
    private val branch: Branch,
) : Function1<Int, Unit> {
    override fun invoke(rating: Int) {
        if (rating == -1) onDone() else screen.launchIn(
            SendBranchRatingCoroutine(
                screen, branch.id, rating, onDone
            )
        )
    }
}
