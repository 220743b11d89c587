/*
 * Base view model that reads the deck id from saved state and returns -1 when ARG_DECK_ID is
 * absent.
 */
package ui.learn.deck

import androidx.lifecycle.SavedStateHandle
import app.data.DataViewModel

abstract class DeckArgsViewModel<T>(val state: SavedStateHandle) : DataViewModel<T>(null) {
    val deckId: Int get() = state.get<Int>("ARG_DECK_ID") ?: -1
}
