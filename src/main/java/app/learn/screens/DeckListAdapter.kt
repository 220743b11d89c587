/*
 * Shows decks as list rows, drawing each row's name, selection mark, font weight and lock state
 * from a DeckList. Each new view holder gets a DeckClickListener on its root, which hands the
 * clicked deck back through onDeckSelected. Items are typed Any and cast to DeckList in the diff
 * checks and in bind, so the list must hold only DeckList values.
 */
package app.learn.screens

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.data2.AppPrefs
import com.synoza.databinding.ItemLearnDeckBinding
import app.ui.util.getColorCompat
import app.util.FontResources
import app.util.CompanyFonts
import com.synoza.models.branchesTree.DeckList
import com.synoza.ui.learn.DeckClickHandler
import com.studyless.R

class DeckListAdapter(val onDeckSelected: DeckClickHandler) :
    DiffRecyclerAdapter<Any>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Any> {
        val binding = ItemLearnDeckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeckViewHolder(binding).apply {
            // The listener keeps the holder rather than a fixed position, so a row that moves
            // after a diff update still reports the right item.
            binding.root.setOnClickListener(DeckClickListener(this@DeckListAdapter, this))
        }
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem as DeckList == newItem as DeckList
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as DeckList).id == (newItem as DeckList).id
    }

    class DeckViewHolder(private val binding: ItemLearnDeckBinding) :
        DiffViewHolder<Any>(binding.root) {

        /**
         * Both text colors are resolved once per holder from its context and reused on every bind.
         */
        private val primaryTextColor = binding.root.context.getColorCompat(R.color.md_black_1000)
        private val disabledTextColor = binding.root.context.getColorCompat(R.color.learn_deck_item_text_disabled)

        override fun bind(item: Any, fields: ValueWithFields<Any>?) {
            val deck = item as DeckList

            bindingAdapter?.let { adapter ->
                val count = adapter.itemCount
                // The underline is hidden on the first row and whenever the list has at most one
                // item; with three items, rows 1 and 2 show it and row 0 does not.
                binding.viewUnderline.isGone = bindingAdapterPosition <= 0 || count <= 1
            }
            binding.viewSelected.isVisible = deck.selected
            binding.textName.text = deck.name

            // The company font is loaded again on every bind, and selection only chooses bold or
            // normal style on that one typeface.
            val fontSpec = AppPrefs.companyFont
            val fontStyle = CompanyFonts.fontStyle(fontSpec, Typeface.NORMAL)
            val typeface = FontResources.load(binding.root.context, fontStyle)
            if (deck.selected) {
                binding.textName.setTypeface(typeface, Typeface.BOLD)
            } else {
                binding.textName.setTypeface(typeface, Typeface.NORMAL)
            }

            // A locked deck shows the lock icon and greyed text, while an open deck hides the icon
            // and uses black text.
            val isOpen = deck.open
            if (isOpen) {
                binding.imageLock.isGone = true
                binding.textName.setTextColor(primaryTextColor)
            } else {
                binding.imageLock.isVisible = true
                binding.textName.setTextColor(disabledTextColor)
            }
        }
    }
}
