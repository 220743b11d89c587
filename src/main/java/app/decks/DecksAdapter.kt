/*
 * Binds DeckList items to deck rows through DiffRecyclerAdapter, matching rows by id and rebinding
 * when a deck differs. Each holder sets its click listener once and looks up the deck by its
 * position at tap time, so a row that has moved still opens the right deck.
 */
package app.decks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.synoza.databinding.ItemDeckBinding
import com.synoza.models.branchesTree.DeckList
import kotlin.math.roundToInt

/** The decks of the selected branch, with their progress and locks; a tap opens one. */
class DecksAdapter(
    private val context: Context,
    private val onDeckClick: (DeckList) -> Unit,
    var editable: Boolean,
) : DiffRecyclerAdapter<DeckList>(emptyList()) {

    /** Rebinds every row, for a changed editable. */
    fun refresh() = notifyDataSetChanged()

    /**
     * Inflates with the context the adapter was built with, not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<DeckList> =
        DeckViewHolder(ItemDeckBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * Matched by id, so a changed deck is shown as an update of its row rather than as a removal
     * and an insertion.
     */
    override fun areItemsTheSame(oldItem: DeckList, newItem: DeckList) = oldItem.id == newItem.id

    /**
     * Compared with equals, so any field that differs rebinds the row.
     */
    override fun areContentsTheSame(oldItem: DeckList, newItem: DeckList) = oldItem == newItem

    inner class DeckViewHolder(private val binding: ItemDeckBinding) : DiffViewHolder<DeckList>(binding.root) {
        init {
            // Set once for each holder rather than in bind; the position is read when the tap
            // happens.
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // NO_POSITION comes while a row is being removed or before layout has placed it;
                // the tap is then ignored.
                if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) onDeckClick(getItem(position))
            }
        }

        override fun bind(item: DeckList, payload: ValueWithFields<DeckList>?) {
            binding.textName.text = item.name
            // percent is rounded, not truncated: 66.5 shows as 67 on both the bar and the label.
            binding.indicatorProgress.progress = item.percent.roundToInt()
            binding.textPercent.text = "${item.percent.roundToInt()}%"
            // A deck that is not open shows the lock.
            binding.imageLock.visibility = if (item.open) View.GONE else View.VISIBLE
            binding.imageStatus.visibility = if (item.learned) View.VISIBLE else View.GONE
        }
    }
}
