/*
 * Rebuilds the filter list for a tapped filter tab of the dictionary fragment and toggles that
 * tab's look. The az list comes from buildFilterItems on the search language, and the branch list
 * has one item per entry of data.words. The deck list holds the decks of the branch whose id
 * matches filters.branch.value, so the branch filter must already hold a numeric id. The built
 * list goes to filterAdapter and the recycler fades in. Nothing changes when fragment.data is null
 * or the item is none of the three filters.
 */
package app.wordlist.ui

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.data2.AppPrefs
import app.ui.util.fadeIn
import app.ui.util.getFragmentColor
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem
import com.studyless.R

class FilterSelectionUpdate(val fragment: DictionaryTabFragment, val item: WordsFiltersItem) : () -> Unit {

    override operator fun invoke() {
        // When data is null the whole call is skipped, including the tab styling.
        fragment.data?.let { data ->
            val items: ArrayList<FilterItem>
            val spl = fragment.searchLanguage
            fragment.apply {
                items = when (item) {
                    // az items come from the search language, while branch and deck items come
                    // from data.words, the branches.
                    filters.az -> buildFilterItems(spl)
                    filters.branch -> {
                        val branches = data.words
                        // Each branch item carries its id as a string, the same form the deck case
                        // parses back with toIntOrNull.
                        arrayListOf<FilterItem>().apply {
                            branches.forEach { branch ->
                                add(FilterItem(branch.name, "${branch.id}", smallTextSize))
                            }
                        }
                    }
                    filters.deck -> {
                        val branches = data.words
                        // A non-numeric branch value becomes -1. A value of "12" picks the branch
                        // with id 12.
                        val branchId = (filters.branch.value.toIntOrNull() ?: -1)
                        // Returns from invoke when no branch matches, leaving the filter list and
                        // the selection untouched.
                        val branch = branches.firstOrNull { it.id == branchId } ?: return
                        arrayListOf<FilterItem>().apply {
                            branch.decks.forEach { deck ->
                                add(FilterItem(deck.name, "${deck.id}", smallTextSize))
                            }
                        }
                    }
                    else -> return
                }
                // This is set only after a list is built, so the early returns keep the previous
                // selection.
                selectedFilter = item
                filterAdapter.updateItemsDeprecated(items, viewLifecycleOwner.lifecycleScope, null)
                binding.recyclerFilter.fadeIn()
                filterViews.let { filterViews ->
                    if (!filterViews[item.viewIndex].isSelected) {
                        // Selected look: white arrow and text on the company color.
                        filterViews[item.viewIndex].findViewById<ImageView>(R.id.imageArrow)!!.setColorFilter(getFragmentColor(R.color.exo_white, fragment))
                        filterViews[item.viewIndex].findViewById<View>(R.id.imageArrow)!!.animate().setDuration(300).rotation(270f)
                        filterViews[item.viewIndex].isSelected = true
                        filterViews[item.viewIndex].setBackgroundColor(AppPrefs.companyColor)
                        filterViews[item.viewIndex].findViewById<CompanyFontTextView>(R.id.text)!!.setTextColor(getFragmentColor(R.color.exo_white, fragment))
                    } else {
                        // Deselected look: grey arrow and text on the inactive background.
                        filterViews[item.viewIndex].findViewById<ImageView>(R.id.imageArrow)!!.setColorFilter(getFragmentColor(R.color.md_grey_700, fragment))
                        filterViews[item.viewIndex].findViewById<View>(R.id.imageArrow)!!.animate().setDuration(300).rotation(270f)
                        filterViews[item.viewIndex].isSelected = false
                        filterViews[item.viewIndex].setBackgroundColor(getFragmentColor(R.color.colorInactive, fragment))
                        filterViews[item.viewIndex].findViewById<CompanyFontTextView>(R.id.text)!!.setTextColor(getFragmentColor(R.color.md_grey_700, fragment))
                    }
                }
            }
        }
    }
}
