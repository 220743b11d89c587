/*
 * Loads the deck named by the saved-state deckId, then its branch, and caches them per deck; once
 * loaded, only that deck is marked selected in the branch.
 */
package com.synoza.ui.learn

import androidx.lifecycle.SavedStateHandle
import app.data2.DataCache
import com.synoza.api.callApi
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.data.DataViewModel
import viewmodel.getComponent

class LearnScreenViewModel(state: SavedStateHandle) : DataViewModel<LearnScreenViewModel.Data>() {
	@Serializable
	data class Data(
		val deck: DeckOne,
		val branch: Branch,
	)

	/**
	 * checkNotNull throws if the navigation arguments carry no deckId.
	 */
	val deckId = checkNotNull<Int>(state["deckId"])

	/**
	 * Adding deckId to the suffix gives each deck its own cache entry, so deck 12 uses "Data12".
	 */
	override val cache = DataCache(
				nameSuffix = checkNotNull(Data::class.simpleName) + deckId,
				serializer = Data.serializer()
			)

	override suspend fun loadData(): Data = coroutineScope {
		val deck = async { callApi { getComponent().getDeck(id = deckId) } }
		/**
		 * The branch request awaits the deck because branchId comes from it, so the two calls run
		 * in sequence.
		 */
		val branch = async { callApi { getComponent().getBranch(id = deck.await().branchId) } }
		Data(
			deck = deck.await(),
			branch = branch.await()
		)
	}

	// Marks the deck shown by this screen as the current one in its branch.
	override suspend fun onDataLoaded(data: Data) {
		super.onDataLoaded(
			data.copy(branch = data.branch.copy(decks = data.branch.decks.map { it.copy(selected = it.id == deckId) }))
		)
	}

}
