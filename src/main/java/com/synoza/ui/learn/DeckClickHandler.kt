/*
 * Handles a tap on a deck: it ignores the deck already shown, refuses closed decks with a
 * snackbar, and otherwise reopens this screen for the tapped deck, keeping the current tab name.
 */
package com.synoza.ui.learn

import com.synoza.models.branchesTree.DeckList
import com.studyless.R
import app.learn.screens.ActionLearnScreenSelf

class DeckClickHandler(
	private val screen: LearnScreen,
) : (DeckList) -> Unit {

	override fun invoke(deckList: DeckList) {
		with(screen) {
			if (currentDeck().id == deckList.id) return

			if (!deckList.open) {
				popupWindow?.dismiss()
				showSnackbar(getString(R.string.decks_item_not_open))
				return
			}

			popupWindow?.setOnDismissListener(null)
			popupWindow?.dismiss()

			val tab = currentTab
			isNavigatingAway = true
			getNavController().navigate(ActionLearnScreenSelf(deckList.id, tab?.name))
		}
	}
}
