package app.wordlist.ui

import android.view.View
import com.synoza.models.wordList.WordListWord

class WordItemClickListener(private val adapter: WordsAdapter, private val holder: WordsAdapter.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Resolves the item through holder.bindingAdapterPosition on every click instead of capturing it at
        // construction.
        adapter.onWordClick(adapter.getItem(holder.bindingAdapterPosition) as WordListWord)
    }
}
