/*
 * A zero-argument callback that, when invoked, sends the fragment to the deck list given at
 * construction.
 */
package app.branches

import com.synoza.models.branchesTree.DeckList
import com.synoza.ui.branches.BranchesTreeFragment

class DeckSelectAction(
    private val fragment: BranchesTreeFragment,
    private val deckList: DeckList,
) : () -> Unit {

    override fun invoke() {
        fragment.navigateToDeck(deckList)
    }
}
