/*
 * Sends the word it was created with to the adapter's onWordClick callback on click.
 */
package ui.learn.videos

import android.view.View
import com.synoza.models.learn.Word

class WordAddClickListener(private val adapter: WordRecyclerAdapter,
                           private val word: Word) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onWordClick(word)
    }
}
