/*
 * Binds word rows showing either the word or its translation, with an add button that becomes a
 * static learned icon for learned words. Each bind registers an EllipsizeLayoutListener, so rows
 * whose text is cut off become expandable, and recycling resets the text to two lines after such
 * an expansion.
 */
package ui.learn.videos

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.synoza.models.Subject
import com.synoza.models.learn.Word
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.learn.tabs.videos.SendPhraseReference
import com.studyless.R

class WordRecyclerAdapter(val onWordClick: SendPhraseReference) : DiffRecyclerAdapter<Word>(emptyList()) {

    var showTranslation = false
    /**
     * Read only when showTranslation is true, so it must be set before binding with translations
     * on.
     */
    lateinit var subject: Subject
    /**
     * Fixed at 1, so unlearned rows always get the practice add icon.
     */
    private val mode = 1

    inner class WordViewHolder(view: View) : DiffViewHolder<Word>(view) {
        override fun bind(item: Word, fields: ValueWithFields<Word>?) {
            val textView = itemView.findViewById<CompanyFontTextView>(R.id.textView)!!
            textView.text = if (showTranslation) item.translation else item.text
            textView.textDirection =
                    if (showTranslation && subject.wordsSource.rtl)
                        View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

            if (item.learned) {
                itemView.findViewById<ImageButton>(R.id.buttonAdd)!!.apply {
                    // Resource 0 clears the ripple background, and the null listener makes the
                    // learned icon inert.
                    setBackgroundResource(0)
                    setImageResource(R.drawable.ic_learned)
                    setOnClickListener(null)
                }
            }
            else itemView.findViewById<ImageButton>(R.id.buttonAdd)!!.apply {
                val typedValue = TypedValue()
                // Restores the themed borderless ripple that a learned binding may have cleared on
                // this recycled button.
                context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true)
                setBackgroundResource(typedValue.resourceId)
                setImageResource(if (mode == 2) R.drawable.ic_phrase_add_theory else R.drawable.ic_phrase_add_practice)
                setOnClickListener(WordAddClickListener(this@WordRecyclerAdapter, item))
            }

            itemView.findViewById<View>(R.id.textView)!!.addOnLayoutChangeListener(EllipsizeLayoutListener(itemView))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Word> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_word, parent, false)
        return WordViewHolder(view)
    }

    override fun onViewRecycled(holder: DiffViewHolder<Word>) {
        holder.itemView.findViewById<CompanyFontTextView>(R.id.textView)!!.maxLines = 2
    }

    override fun areItemsTheSame(old: Word, new: Word): Boolean  {
        return old == new
    }

    override fun areContentsTheSame(old: Word, new: Word): Boolean {
        return old.id == new.id
    }
}
