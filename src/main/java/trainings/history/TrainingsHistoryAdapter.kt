/*
 * Pages through past trainings as expandable rows. Each view is inflated once with its expansion
 * and expand-click listeners already attached. bind then fills the date, the counters and the
 * expand arrow, and restores the expanded state and nested branch list from Training.expanded.
 * TrainingViewHolder is an inner class, so it can reach dateFormat and getItem, and the click
 * listener reaches the adapter through its owner. The diff callbacks match rows by id and compare
 * content with Training's equals.
 */
package trainings.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.data2.AppPrefs
import app.format.formatDuration
import app.paging.PagingAdapter
import app.views.ExpansionUpdateListener
import com.synoza.models.trainings.Training
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.training.views.TrainingCounterView
import com.studyless.R
import net.cachapa.expandablelayout.ExpandableLayout
import java.text.SimpleDateFormat

public class TrainingsHistoryAdapter(
    dataSource: TrainingsDataSource
) : PagingAdapter<Any>(dataSource) {
    /**
     * Built once per adapter with the locale AppPrefs.language has at that moment, so a later
     * language change does not reach this formatter.
     */
    public val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm dd/MM/yyyy", AppPrefs.language.locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Any> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_training_history, parent, false)
        // Listeners are set here rather than in bind, so each view gets them once and keeps them
        // through recycling.
        view.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)!!
            .setOnExpansionUpdateListener(ExpansionUpdateListener(view))
        val holder = TrainingViewHolder(view)

        val buttonExpand: View = view.findViewById<View>(R.id.buttonExpand)!!
        // The listener holds the holder, not an item, and looks up the current training on every
        // click.
        buttonExpand.setOnClickListener(BranchExpandClickListener(holder))
        return holder
    }

    /**
     * Both callbacks cast to Training, so any other item type throws ClassCastException.
     */
    public override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        oldItem as Training == newItem as Training

    public override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        (oldItem as Training).id == (newItem as Training).id

    public inner class TrainingViewHolder(itemView: View) : DiffViewHolder<Any>(itemView) {
        // Adapter this holder belongs to, used by the expand click listener
        public val owner: TrainingsHistoryAdapter
            get() = this@TrainingsHistoryAdapter

        override fun bind(item: Any, fields: ValueWithFields<Any>?) {
            val data = item as Training
            // Alternate rows get different backgrounds, depending on whether the position is even or odd.
            when (bindingAdapterPosition % 2) {
                0 -> itemView.setBackgroundResource(R.color.trainings_background_even)
                else -> itemView.setBackgroundResource(R.color.trainings_background_odd)
            }
            val textDate: TextView = itemView.findViewById<CompanyFontTextView>(R.id.textDate)!!
            // createdAt is formatted with the adapter-wide pattern, hours and minutes first, then
            // day, month and year.
            textDate.text = dateFormat.format(data.createdAt)
            val counterWords = itemView.findViewById<TrainingCounterView>(R.id.counterWords)!!
            counterWords.setString(data.wordsTrainedCount.toString())
            val counterPhrases = itemView.findViewById<TrainingCounterView>(R.id.counterPhrases)!!
            counterPhrases.setString(data.phrasesTrainedCount.toString())
            val counterDuration: TrainingCounterView =
                itemView.findViewById<TrainingCounterView>(R.id.counterDuration)!!
            counterDuration.setString(data.duration.formatDuration())

            val expandableLayout: ExpandableLayout =
                itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)!!
            // No animation here, so a recycled row takes this training's state at once instead of
            // sliding from the previous one.
            expandableLayout.setExpanded(data.expanded, false)
            val buttonExpand: ImageView = itemView.findViewById<ImageView>(R.id.buttonExpand)!!
            if (data.expanded) {
                // A recycled row may already carry a branch adapter from another training. That
                // adapter is reused and given this training's branches, and a new one is made only
                // when the list has none.
                val branchAdapter: BranchAdapter? =
                    itemView.findViewById<RecyclerView>(R.id.recyclerBranches)!!.adapter as BranchAdapter?
                if (branchAdapter == null) {
                    val adapter = BranchAdapter((this@TrainingsHistoryAdapter.getItem(this.bindingAdapterPosition) as Training).branches)
                    itemView.findViewById<RecyclerView>(R.id.recyclerBranches)!!.adapter = adapter
                } else {
                    branchAdapter.notifyDataSetChanged()
                    branchAdapter.branches = data.branches
                }
                // A rotationX of 180 flips the arrow for expanded rows. The early return skips the
                // reset to 0 that collapsed rows get below.
                buttonExpand.rotationX = 180.0f
                return
            }
            buttonExpand.rotationX = 0.0f
        }
    }
}
