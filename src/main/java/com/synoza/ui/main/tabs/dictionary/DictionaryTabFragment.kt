/*
 * Lists the user's words, flattened from all branches and decks, and narrows them by three filters
 * and a search text. The filter views open a shared filter list through their click listeners;
 * only one filter is selected at a time, and clearFilterSelection closes the list. Search text is
 * normalized for the adapter's locale and applied in a coroutine that each newer text cancels.
 * drawData passes the words and the current filters to the adapter, which redraws them and then
 * shows tips.
 */
package com.synoza.ui.main.tabs.dictionary

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.TextNormalizer
import app.config.ActionGlobalLearnScreen
import app.ui.base.DataFragment
import app.ui.util.fadeOut
import app.ui.util.getFragmentColor
import app.wordlist.ui.FilterItem
import app.wordlist.ui.AzFilterClickListener
import app.wordlist.ui.FilterSelectionUpdate
import app.wordlist.ui.SearchLoadingToggle
import app.wordlist.ui.BranchFilterClickListener
import app.wordlist.ui.DeckFilterClickListener
import app.wordlist.ui.WordFilterAdapter
import app.wordlist.ui.WordsAdapter
import app.wordlist.ui.showTipsAfterDraw
import app.wordlist.ui.applySearchText
import com.studyless.R
import com.synoza.databinding.FragmentDictionaryTabBinding
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import delegates.viewBinding
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The dictionary tab: the user's words from all branches and decks, narrowed by the letter, branch
 * and deck filters and by the search text. A word opens in the learn screen.
 */
class DictionaryTabFragment : DataFragment<DictionaryTabViewModel.Data>(R.layout.fragment_dictionary_tab) {

    override fun screenName(): String = "DictionaryTab"

    override val dataViewModel: DictionaryTabViewModel by viewModels()

    val binding by viewBinding(FragmentDictionaryTabBinding::bind)

    /**
     * Made with the fragment rather than the view, so it outlives view recreation; onViewCreated
     * attaches it to each new recyclerView.
     */
    val wordsAdapter = WordsAdapter(WordClickHandler(this))
    val filterAdapter = WordFilterAdapter(FilterItemClickHandler(this))

    /** The filters as they start: every letter, branch and deck. */
    val defaultFilters by lazy {
        // Built lazily because getString needs a context; the first numbers match the filters'
        // places in filterViews: az 0, branch 1, deck 2.
        WordsFilters(
            WordsFiltersItem(0, getString(R.string.dictionary_filter_az), ""),
            WordsFiltersItem(1, getString(R.string.dictionary_filter_branch), ""),
            WordsFiltersItem(2, getString(R.string.dictionary_filter_deck), ""))
    }
    /**
     * Each item is copied so that changing a current filter leaves defaultFilters as they started.
     */
    val filters by lazy { defaultFilters.let { WordsFilters(it.az.copy(), it.branch.copy(), it.deck.copy()) } }

    /** The filter whose list is open, if any. */
    var selectedFilter: WordsFiltersItem? = null

    /** The views of the letter, branch and deck filters, by their viewIndex. */
    val filterViews: List<View> get() = listOf(binding.filterAz.root, binding.filterBranch.root, binding.filterDeck.root)

    val smallTextSize: Float get() = resources.getDimension(R.dimen.dictionary_filter_text_size)

    val searchLanguage: Locale get() = wordsAdapter.getLocale()

    private var searchJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = wordsAdapter
        binding.recyclerFilter.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerFilter.adapter = filterAdapter
        wordsAdapter.onStateChanged = SearchLoadingToggle(this)
        wordsAdapter.registerAdapterDataObserver(EmptyStateObserver())
        binding.filterAz.root.setOnClickListener(AzFilterClickListener(this))
        binding.filterBranch.root.setOnClickListener(BranchFilterClickListener(this))
        binding.filterDeck.root.setOnClickListener(DeckFilterClickListener(this))
        binding.editSearch.doAfterTextChanged { text ->
            // A newer text cancels the pending search of the older one.
            searchJob?.cancel()
            // Before data arrives the search is empty, so text typed too early filters nothing.
            val search = if (data == null) "" else TextNormalizer.normalize(text.toString(), searchLanguage)
            searchJob = viewLifecycleOwner.lifecycleScope.launch { applySearchText(search) }
        }
        updateFilterViews()
        bindViewModel(dataViewModel)
    }

    override suspend fun drawData(oldData: DictionaryTabViewModel.Data?, newData: DictionaryTabViewModel.Data) {
        super.drawData(oldData, newData)
        wordsAdapter.subject = newData.userInfo.subject
        val words = newData.words.flatMap { branch -> branch.decks.flatMap { it.words } }
        // hideTips is false only on the first draw, when drawCount is 0.
        val hideTips = drawCount > 0
        wordsAdapter.updateWords(words, filters, viewLifecycleOwner.lifecycleScope) { showTipsAfterDraw(hideTips) }
    }

    /** Opens or closes the list of the filter's values. */
    fun onFilterClicked(item: WordsFiltersItem) {
        if (data == null) return
        // Compared by identity, so tapping the open filter again closes its list.
        if (selectedFilter === item) {
            clearFilterSelection { selectedFilter = null }
        } else {
            // All views are reset first, so that after the update only the chosen filter shows as
            // selected.
            filterViews.forEach { showUnselected(it) }
            FilterSelectionUpdate(this, item)()
        }
    }

    /** Closes the filter list, shows every filter unselected, then runs after. */
    fun clearFilterSelection(after: () -> Unit) {
        filterViews.forEach { showUnselected(it) }
        binding.recyclerFilter.fadeOut()
        // after is called within this call, right after fadeOut is called.
        after()
    }

    /** Each filter view shows the name of its current value. */
    fun updateFilterViews() {
        listOf(filters.az, filters.branch, filters.deck).forEach { item ->
            filterViews[item.viewIndex].findViewById<CompanyFontTextView>(R.id.text)!!.text = item.name
        }
    }

    /** The letter filter's values: all words first, then the first letters the words start with. */
    fun buildFilterItems(locale: Locale): ArrayList<FilterItem> {
        // Each word gives the first character of its normalized shown side, and a word that
        // normalizes to empty gives none. Duplicates are dropped and Collator orders the rest by
        // the locale's rules. Example: first letters b, a, b give the items All, A, B, whose
        // values are "", a and b.
        val letters = wordsAdapter.words
            .mapNotNull { TextNormalizer.normalize(if (wordsAdapter.showSource) it.source else it.translation, locale).firstOrNull()?.toString() }
            .distinct()
            .sortedWith(Collator.getInstance(locale))
        return arrayListOf(FilterItem(getString(R.string.dictionary_filter_all), "", smallTextSize)).apply {
            letters.forEach { add(FilterItem(it.uppercase(locale), it, smallTextSize)) }
        }
    }

    fun openWordDetail(word: WordListWord) = startLearnWord(word)

    /** Opens the word's deck in the learn screen, on its words tab at this word. */
    fun startLearnWord(word: WordListWord) {
        getNavController().navigate(
            ActionGlobalLearnScreen(word.deckId, bundleOf(ARG_START_WORD_ID to word.id), "WORDS"))
    }

    /**
     * Returns a filter view to its closed look: inactive background, grey text and arrow, any
     * running arrow animation stopped and the arrow turned to 90 degrees.
     */
    private fun showUnselected(view: View) {
        view.isSelected = false
        view.setBackgroundColor(getFragmentColor(R.color.colorInactive, this))
        view.findViewById<CompanyFontTextView>(R.id.text)!!.setTextColor(getFragmentColor(R.color.md_grey_700, this))
        view.findViewById<ImageView>(R.id.imageArrow)!!.apply {
            setColorFilter(getFragmentColor(R.color.md_grey_700, this@DictionaryTabFragment))
            animate().cancel()
            rotation = 90f
        }
    }

    /** Shows the empty state while loaded data leaves no word to list. */
    private inner class EmptyStateObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()

        private fun update() {
            // Observer callbacks can come with no view or before data arrives; they then change
            // nothing, so the empty state never shows during the first load.
            if (view == null || data == null) return
            val noContent = binding.noContentView
            // With no items the empty view's loadGif runs, and any item hides the empty view.
            if (wordsAdapter.itemCount == 0) noContent.loadGif() else noContent.visibility = View.GONE
        }
    }

    companion object {
        const val ARG_START_WORD_ID = "ARG_START_WORD_ID"
    }
}
