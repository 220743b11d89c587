/*
 * Handles taps on a training row's expand button. It toggles the expanded flag stored on the
 * Training item itself, which lets TrainingsHistoryAdapter.bind restore the same state when the
 * row is recycled. On expand it fills the nested branch list and animates the layout open. On
 * collapse it only animates the layout shut.
 */
package trainings.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.models.trainings.Training
import com.studyless.R
import net.cachapa.expandablelayout.ExpandableLayout

public class BranchExpandClickListener(
    public val holder: TrainingsHistoryAdapter.TrainingViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The position is read at click time, so it names the training the row shows now, not the
        // one it first held.
        val training =
            holder.owner.getItem(holder.bindingAdapterPosition) as Training
        training.expanded = !training.expanded
        if (training.expanded) {
            val branchRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches)!!
            // The branch adapter is created only on the first expand and is then reused, given this
            // training's branches, as a recycled row may carry another training's.
            if (branchRecyclerView.adapter == null) {
                val adapter = BranchAdapter((holder.owner.getItem(holder.bindingAdapterPosition) as Training).branches)
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches)!!.adapter = adapter
            } else (branchRecyclerView.adapter as BranchAdapter).apply {
                branches = training.branches
                notifyDataSetChanged()
            }
            // The second argument animates the change, while bind passes false to jump straight to
            // the stored state.
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)!!.setExpanded(true, true)
        } else {
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)!!.setExpanded(false, true)
        }
    }
}
