/*
 * A zero-argument callback that, when run, asks the fragment to open the deck list it holds.
 */
package app.branches

import com.synoza.models.branchesTree.DeckList
import com.synoza.ui.branches.BranchesTreeFragment

class DeckOpenAction(
    private val fragment: BranchesTreeFragment,
    private val deckList: DeckList,
) : () -> Unit {

    override fun invoke() {
        fragment.navigateToDeck(deckList)
    }
}
