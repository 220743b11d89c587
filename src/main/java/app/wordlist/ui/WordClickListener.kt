/*
 * Forwards a tap on a word row to the adapter's callback, looking the word up in items at the
 * holder's current position.
 */
package app.wordlist.ui

import android.view.View

class WordClickListener(
    val adapter: WordListAdapter,
    val holder: WordListAdapter.WordViewHolder
) : View.OnClickListener{
    override fun onClick(v: View) {
        adapter.onItemClick(adapter.items[holder.bindingAdapterPosition])
    }
}
