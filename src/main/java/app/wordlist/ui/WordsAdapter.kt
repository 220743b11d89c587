/*
 * Shows a filtered, deduplicated and sorted list of WordListWord rows in a RecyclerView, and marks
 * how much of each word is learned. updateWords launches asyncUpdateWords. That method stores the
 * full list in words, runs filterWords off the main thread, fills duplicates for the visible rows
 * and passes the result to the DiffRecyclerAdapter base. filterWords narrows words by kind, by
 * first letter or by branch and deck, collapses repeated ids, applies the search and sorts with a
 * collator. showSource is shared by filtering, getLocale and bind, and picks source or translation
 * text; subject must be set before any update runs.
 */
package app.wordlist.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.TextNormalizer
import app.common.ValueWithFields
import androidx.core.content.res.ResourcesCompat
import utils.fontResourceId
import app.data2.AppPrefs
import com.synoza.models.Subject
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.WordClickHandler
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import com.synoza.views.ArabicTextView
import com.studyless.R
import java.text.Collator
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rows are held as Any for the base adapter and cast to WordListWord in every callback, so items
 * must contain only WordListWord.
 */
class WordsAdapter(val onWordClick: WordClickHandler): DiffRecyclerAdapter<Any>(emptyList()) {
    /**
     * Read by getLocale and for the sort collator; using either before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subject: Subject
    /**
     * True shows and matches source text, false translation text; asyncUpdateWords sets it from
     * filters.filterBySource before filtering.
     */
    var showSource = false
    /**
     * Held only while attached; asyncUpdateWords reads the visible range from it and returns
     * without touching items when it is null.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Receives true before and false after a filter pass that has search text, both times on the
     * main dispatcher.
     */
    var onStateChanged: ((Boolean) -> Unit)? = null
    /**
     * Full unfiltered list; filterWords starts from it, and bind and asyncUpdateWords look up each
     * id's duplicates in it.
     */
    var words: List<WordListWord> = emptyList()

    internal suspend fun filterWords(
        filters: WordsFilters
    ): List<WordListWord> {
        // Checks the thread name, so on Android's main thread, named "main", this throws;
        // asyncUpdateWords calls it on Dispatchers.Default.
        if (Thread.currentThread().name == "main") {
            throw IllegalStateException("Do not call in main thread")
        }

        val isSearching = filters.search.isNotEmpty()

        if (isSearching) {
            withContext(Dispatchers.Main) { onStateChanged?.invoke(true) }
        }

        // Any showItems value other than ALL and PHRASES keeps only non-phrases.
        var list = when (filters.showItems) {
            ShowItems.ALL -> this.words
            ShowItems.PHRASES -> this.words.filter { it.isPhrase }
            else -> this.words.filter { !it.isPhrase }
        }

        // filter by first letter, branch and/or deck
        val letter = filters.az.value
        // A value that isn't an integer, such as an empty string, becomes -1, meaning no branch or
        // deck filter.
        val branchId = filters.branch.value.toIntOrNull() ?: -1
        val deckId = filters.deck.value.toIntOrNull() ?: -1

        // duplicates are collapsed unless a single deck is selected
        var sourceWordsRemoved = true
        // A single-letter filter wins, and branch and deck are ignored while it is set. NFD splits
        // "é" into "e" plus a combining accent, so index 0 gives "e" if nonLetterPattern keeps it;
        // when nothing remains the raw letter is used. A word matches when its normalized text
        // starts with that char, and empty text compares as a space.
        if (letter.length == 1) {
            val firstLetter = Normalizer.normalize(letter[0].toString(), Normalizer.Form.NFD)
                .replace(TextNormalizer.nonLetterPattern, "")
                .getOrElse(0) { letter[0] }
                .lowercaseChar()
            val locale = getLocale()
            list = list.filter {
                val normalized = TextNormalizer.normalize(text = if (showSource) it.source else it.translation, locale = locale)
                (normalized.getOrElse(0) { ' ' }) == firstLetter
            }
        } else if (branchId != -1) {
            list = list.filter { it.branchId == branchId }
            // Only when both a branch and a deck are selected do entries stay separate; every
            // other path collapses repeats.
            if (deckId != -1) {
                list = list.filter { it.deckId == deckId }
                sourceWordsRemoved = false
            }
        }

        // check learned and replicated source words
        val sourceWords = mutableListOf<WordListWord>()

        // Keeps the first entry per id, copied with true as the last constructor argument, so a
        // word in three decks shows once.
        if (sourceWordsRemoved) {
            val ids = mutableSetOf<Int>()
            list.forEach {
                if (!ids.contains(it.id)) {
                    ids.add(it.id)
                    sourceWords.add(WordListWord(it.id, it.branchId, it.deckId, it.source,
                        it.translation, it.isPhrase, true))
                }
            }
            list = sourceWords

            // The check runs over all of words, not just the filtered list: a word learned in deck
            // 1 but not in deck 2 ends up with isLearned false.
            list.forEach { item ->
                if (this.words.any { it.id == item.id && !it.isLearned }) {
                    item.isLearned = false
                }
            }
        }

        // search
        if (isSearching) {
            val locale = getLocale()
            // Keeps rows whose normalized text contains filters.search as given.
            list = list.filter {
                TextNormalizer.normalize(
                    text = if (showSource) it.source else it.translation, locale = locale,
                    pattern = TextNormalizer.nonLetterPattern
                ).contains(filters.search)
            }
        }


        // sort
        val collator = Collator.getInstance(subject.translationLocale)
        // The collator always uses the translation locale, even while source text is shown.
        list = list.sortedWith(WordComparator(collator))

        if (isSearching) {
            withContext(Dispatchers.Main) { onStateChanged?.invoke(false) }
        }

        return list

    }

    internal suspend fun asyncUpdateWords(
        words: List<WordListWord>?,
        filters: WordsFilters,
        scope: CoroutineScope,
        after: (suspend () -> Unit)? = null,
    ) {
        if (words != null) {
            this@WordsAdapter.words = words
        }

        // Saved before showSource is overwritten, so the comparison below can tell whether the
        // shown side changed; the new value is set first so filterWords and getLocale use it.
        val previousShowSource = showSource
        showSource = filters.filterBySource

        // Snapshot of the rows still displayed; the visible positions below index into it.
        val oldWords: List<WordListWord> = items as List<WordListWord>

        val newWords: List<WordListWord> = withContext(Dispatchers.Default) {
            filterWords(filters)
        }

        // With no attached list the result is dropped, although words and showSource were already
        // updated.
        val recyclerView = recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // When a new list arrives, new rows that match the visible old rows get their duplicates
        // filled from words right away; rows off screen are filled later in bind.
        if (words != null && layoutManager.itemCount > 0) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            // A list with no laid-out rows (hidden, say) gives -1 for both: no row to fill.
            for (i in firstVisible.coerceAtLeast(0)..lastVisible) {
                withContext(Dispatchers.Default) {
                    val word = oldWords[i]
                    newWords.find { it.id == word.id }
                        ?.also { w ->
                            if (w.duplicates.isEmpty()) {
                                w.duplicates.addAll(words.filter { it.id == w.id })
                            }
                        }
                }
            }
        }

        // A switch between source and translation clears the list and then sets the new one, so
        // every row is rebound with the other text instead of being diffed.
        if (filters.filterBySource != previousShowSource) {
            showSource = filters.filterBySource
            super.updateItemsDeprecated(emptyList(), scope, after)
            super.updateItemsDeprecated(newWords, scope, after)
            after?.invoke()
        } else {
            // An empty adapter skips diffing and sets items directly with a full refresh.
            if (itemCount != 0) {
                super.updateItemsDeprecated(newWords, scope, after)
            } else {
                // update items and notify adapter
                items = newWords
                notifyDataSetChanged()
                after?.invoke()
            }
        }
    }

    fun getLocale(): Locale {
        return if (showSource) subject.sourceLocale else subject.translationLocale
    }

    fun updateWords(
        words: List<WordListWord>?,
        filters: WordsFilters,
        scope: LifecycleCoroutineScope,
        after: (suspend () -> Unit)? = null,
    ) {
        // LifecycleCoroutineScope launches on the main dispatcher and is cancelled with the
        // lifecycle, so an update still running is dropped when the owner is destroyed.
        scope.launch { asyncUpdateWords(words, filters, scope, after) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_word_list_word, parent, false)
        val viewHolder = ViewHolder(view)
        view.setOnClickListener(WordItemClickListener(this, viewHolder))
        return viewHolder
    }

    /**
     * Rows count as the same when text, phrase flag, learned flag, duplicate count and
     * learned-duplicate count all match; the id is not compared here.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldWord = oldItem as WordListWord
        val newWord = newItem as WordListWord

        return oldWord.source == newWord.source &&
                oldWord.translation == newWord.translation &&
                oldWord.isPhrase == newWord.isPhrase &&
                oldWord.isLearned == newWord.isLearned &&
                oldWord.duplicates.size == newWord.duplicates.size &&
                oldWord.duplicates.count { it.isLearned } == newWord.duplicates.count { it.isLearned }
    }

    /**
     * Compares ids only.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as WordListWord).id == (newItem as WordListWord).id
    }

    inner class ViewHolder(itemView: View) : DiffViewHolder<Any>(itemView) {
        override fun bind(item: Any, payload: ValueWithFields<Any>?) {
            item as WordListWord
            val text = if (showSource) item.source else item.translation
            // Duplicates are filled once per item object, on its first bind, from words.
            if (item.duplicates.isEmpty()) item.duplicates.addAll(words.filter { it.id == item.id })
            itemView.apply {
                findViewById<ArabicTextView>(R.id.textView)!!.text = text
                val companyFont = ResourcesCompat.getFont(context, AppPrefs.companyFont.fontResourceId(0))
                // Learned rows use the bold style of the font, others the normal style.
                if (item.isLearned) {
                    findViewById<ArabicTextView>(R.id.textView)!!.setTypeface(companyFont, Typeface.BOLD)
                } else {
                    findViewById<ArabicTextView>(R.id.textView)!!.setTypeface(companyFont, Typeface.NORMAL)
                }

                // Hidden, keeping its space, when the word has exactly one entry; shown for two or
                // more entries, and also when none were found.
                findViewById<View>(R.id.imageUsedInDecks)!!.isInvisible = item.duplicates.size == 1

                // all on an empty list is true, so a word with no entries gets the full icon. With
                // three entries and one learned, the half icon shows; with none learned, the icon
                // is hidden but keeps its space.
                if (item.duplicates.all { it.isLearned }) {
                    findViewById<View>(R.id.imageCurrentLearned)!!.isVisible = true
                    findViewById<ImageView>(R.id.imageCurrentLearned)!!.setImageResource(R.drawable.ic_learned)
                } else if (item.duplicates.any { it.isLearned }) {
                    findViewById<View>(R.id.imageCurrentLearned)!!.isVisible = true
                    findViewById<ImageView>(R.id.imageCurrentLearned)!!.setImageResource(R.drawable.ic_learned_half)
                } else {
                    findViewById<View>(R.id.imageCurrentLearned)!!.isInvisible = true
                }
            }
        }
    }
}
