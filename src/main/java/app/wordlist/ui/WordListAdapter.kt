/*
 * Lists words with their translation and a learned marker, taking the list at construction and
 * sending taps to onItemClick. Each row's image and text views are looked up by ID and wrapped in
 * a ViewImageBinding. The holder then sets the text and the marker's visibility from the word.
 * Taps go through WordClickListener, which reads the same items list.
 */
package app.wordlist.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.common.BoundViewHolder
import app.common.SimpleAdapter
import app.ui.layouts.ViewImageBinding
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.views.ArabicTextView
import com.studyless.R

class WordListAdapter(
    val items: List<WordListWord>,
    val onItemClick: (WordListWord) -> Unit
) : SimpleAdapter<WordListWord>() {

    class WordViewHolder(
        val binding : ViewImageBinding
    ) : BoundViewHolder<WordListWord>(binding.root as FrameLayout){
        override fun bind(item: WordListWord) {
            (binding.secondView as ArabicTextView).text = item.translation
            // The marker keeps its space in the layout when hidden
            (binding.imageView as CompanyColorImageView).isInvisible = !item.isLearned
        }
    }

    /**
     * The count, getItem and the click listener all read the same items list, so a tapped position
     * maps to the word bound at that row.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_word_list_word_deck, parent, false)
        // Both views are required; if either is missing, creation throws with that view's resource
        // name.
        val imageCurrentLearned = ViewBindings.findChildViewById<CompanyColorImageView>(view, R.id.imageCurrentLearned)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageCurrentLearned))
        val textName = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textName)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textName))
        // The image view is passed before the text view, matching how the holder reads imageView
        // and secondView when binding.
        val binding = ViewImageBinding(view as FrameLayout, imageCurrentLearned, textName, 0)


        val holder = WordViewHolder(binding)
        holder.itemView.setOnClickListener(WordClickListener(this, holder))
        return holder
    }

    /**
     * There is no bounds check, so a position outside items throws from the list lookup.
     */
    override fun getItem(position: Int): WordListWord {
        return items[position]
    }
}
