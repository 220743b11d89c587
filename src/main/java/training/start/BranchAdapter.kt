/*
 * Lists training branches as cards. A tap toggles a branch's selected flag through
 * BranchClickListener. That listener calls updateSelection, which redraws the row and keeps
 * selectedIds in sync, and then passes selectedIds to onSelectionChanged. The adapter holds the
 * RecyclerView only while attached, so it can reach on-screen holders directly.
 */
package training.start

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.util.hide
import app.ui.util.show
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class BranchAdapter(
    val onSelectionChanged: (List<Int>) -> Unit
) : DiffRecyclerAdapter<TrainingsBranch>(emptyList()) {

    /**
     * Null before attach and after detach. In that case updateSelection finds no holder and falls
     * back to notifyItemChanged.
     */
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_start_training_branch, parent, false)
            .let { BranchViewHolder(it) }
            .also {
                // One listener per holder, created at inflation. It reads the holder's position at
                // click time, so it stays correct after the holder is rebound to another item.
                it.itemView.findViewById<View>(R.id.layoutCard)!!.setOnClickListener(BranchClickListener(this, it))
                it.itemView.findViewById<View>(R.id.textDebugCounter)!!.visibility = View.GONE
            }
    }

    override fun areItemsTheSame(old: TrainingsBranch, new: TrainingsBranch): Boolean =
        old == new

    override fun areContentsTheSame(old: TrainingsBranch, new: TrainingsBranch): Boolean =
        old.id == new.id

    class BranchViewHolder(itemView: View) : DiffViewHolder<TrainingsBranch>(itemView) {

        /**
         * Color.parseColor throws on an unparseable color string, and the cast requires the
         * textLevelName background to be a GradientDrawable.
         */
        override fun bind(item: TrainingsBranch, fields: ValueWithFields<TrainingsBranch>?) {
            (itemView.findViewById<View>(R.id.textLevelName)!!.background as GradientDrawable)
                .setColor(Color.parseColor(item.color))
            itemView.findViewById<CompanyFontTextView>(R.id.textLevelName)!!.text = item.levelName
            itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.text = item.name
            // The textName view doubles as the selection marker: it is visible only for selected
            // branches.
            itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.isVisible = item.selected
        }
    }

    fun updateSelection(index: Int, branch: TrainingsBranch) {
        // Returns null when the row is not laid out or no RecyclerView is attached.
        // notifyItemChanged then rebinds it later from item.selected.
        val holder = recyclerView?.findViewHolderForAdapterPosition(index)
        if (holder != null) {
            if (branch.selected) {
                show(holder.itemView.findViewById<View>(R.id.textName)!!)
            } else {
                hide(holder.itemView.findViewById<View>(R.id.textName)!!)
            }
        } else notifyItemChanged(index)

        // `+=` appends and `-=` removes only the first matching id. The toggle in
        // BranchClickListener alternates these calls for each branch.
        if (branch.selected) {
            selectedIds += branch.id
        } else {
            selectedIds -= branch.id
        }
    }

    /**
     * This same list instance is handed to onSelectionChanged, so holders of it see later changes.
     */
    val selectedIds = mutableListOf<Int>()

}
