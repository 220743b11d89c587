/*
 * Forwards clicks on the deck filter control to the dictionary tab, whichever view was clicked.
 */
package app.wordlist.ui

import android.view.View
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment

class DeckFilterClickListener(val fragment: DictionaryTabFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Passes the deck filter item read at click time, not at construction.
        fragment.onFilterClicked(fragment.filters.deck)
    }


}
