/*
 * Handles a tap on a deck in the branches tree by reading the view model's current data, finding
 * the deck's branch, and running checks in order so that the first matching case returns. A closed
 * deck gets a message giving why it is closed. A deck with an exam and only one kind of content
 * gets an exam popup. A learned deck asks for confirmation, and any other deck opens. The private
 * showMessage helper shows a snackbar, or a yes/no dialog when given a positive action.
 */
package com.synoza.ui.branches

import app.branches.DeckOpenAction
import app.branches.DeckRetryAction
import app.branches.DeckSelectAction
import app.popups.ExamActionPopup
import exam.ExamInfoPopup
import app.ui.util.findHostFragment
import app.ui.base.ApiRequestScope
import com.synoza.models.ClosedReason
import com.synoza.models.branchesTree.DeckList
import com.studyless.R

class DeckClickHandler(private val fragment: BranchesTreeFragment) : Function1<DeckList, Unit> {
	override fun invoke(deck: DeckList) {
		fragment.apply {
			/* data */

			val data = viewModel.dataFlow.value ?: return
			// If no branch in the loaded data matches the deck's branchId, the tap is ignored
			// without any message.
			val branch = data.branches.find { it.id == deck.branchId } ?: return
			val userInfo = data.userInfo

			/* content info */

			if (userInfo?.isActive() != true) return findHostFragment().showMessage(getString(R.string.deactivated_account_popup2))

			if (!deck.open) {
				// The first matching branch wins. For example, a closed deck in a priced,
				// unpurchased branch whose level is closed for a reason other than access control
				// shows the not-purchased message rather than the closed-level one.
				val resId = when {
					!branch.levelOpen && branch.levelClosedReason == ClosedReason.ACCESSCONTROL -> {
						R.string.decks_item_level_access_denied
					}

					!deck.open && deck.closedReason == ClosedReason.ACCESSCONTROL -> {
						R.string.decks_item_access_denied
					}

					branch.price > 0.0f && !branch.purchased -> {
						R.string.decks_item_not_purchased_branch
					}

					!branch.levelOpen -> {
						R.string.decks_item_not_open_level
					}

					!branch.open -> {
						R.string.decks_item_not_open_branch
					}

					else -> R.string.decks_item_not_open
				}

				return findHostFragment().showMessage(getString(resId))
			}

			/* part info */

			val exam = deck.exam

			if (exam != null) {
				// Counts how many kinds of content the deck has (0 to 4), so the exam popups below
				// appear only when exactly one kind is present.
				var partsCount = 0

				if (deck.videos.count > 0) partsCount++
				if (deck.hasTheory) partsCount++
				if (deck.words.count > 0) partsCount++
				if (deck.exercises.count > 0) partsCount++

				/* exercises */

				if (exam.blockReason == null && deck.exercises.count > 0 && partsCount == 1) return findHostFragment().showPopup(
					ExamInfoPopup(deck.name, deck.exercises.count, exam.timeLimit, DeckOpenAction(fragment, deck))
				)

				/* test */

				if (exam.unlockInfo != null && partsCount == 1) return findHostFragment().showPopup(ExamActionPopup(exam, R.string.common_close, view = null, retryAction = DeckRetryAction(fragment, deck)))
			}

			// Reopening a learned deck requires confirmation, and the positive answer runs
			// DeckSelectAction.
			if (deck.learned) return findHostFragment().showMessage(getString(R.string.decks_already_learned), negativeText = getString(R.string.common_no), positiveText = getString(R.string.common_yes), onPositive = DeckSelectAction(fragment, deck))
			else return navigateToDeck(deck)
		}
	}
}

/** A message at the bottom of the screen, or, with onPositive, a question whose positive answer runs it. */
private fun ApiRequestScope<*>.showMessage(message: String, negativeText: String? = null, positiveText: String? = null, onPositive: (() -> Unit)? = null) {
	// When snackbarHelper is null, the message is not shown.
	if (onPositive == null) snackbarHelper?.show(message)
	else showDialog(message, negativeText.orEmpty(), positiveText.orEmpty(), onPositive)
}
