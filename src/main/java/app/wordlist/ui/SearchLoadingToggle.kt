/*
 * Shows the progress indicator in place of the search button while loading; INVISIBLE keeps the
 * button's space, GONE frees the indicator's.
 */
package app.wordlist.ui

import android.view.View
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment

class SearchLoadingToggle(val fragment: DictionaryTabFragment) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        fragment.binding.run {
            buttonSearch.visibility = if (loading) View.INVISIBLE else View.VISIBLE
            progressSearch.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

}
