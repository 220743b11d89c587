/*
 * Shows each Branch as a card; card clicks go to each holder's BranchClickListener, which gets the
 * adapter. Items are matched by id and compared with equals, and a percent change carries the old
 * percent so the card animates its bar instead of jumping. refresh rebinds every card once
 * editable has changed.
 */
package app.branches

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.databinding.ItemBranchCardBinding
import com.synoza.models.branchesTree.Branch
import kotlin.math.roundToInt

/** The branches carousel of the branches tree: a card each, with its progress and lock. */
class BranchesTreeAdapter(
    val listener: Listener,
    var editable: Boolean,
) : DiffRecyclerAdapter<Branch>(emptyList()) {

    fun interface Listener {
        fun onBranchClicked(branch: Branch, index: Int)
    }

    fun branchAt(index: Int): Branch = getItem(index)

    /** Rebinds every card, for a changed editable. */
    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Branch> =
        BranchViewHolder(ItemBranchCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun areItemsTheSame(oldItem: Branch, newItem: Branch) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Branch, newItem: Branch) = oldItem == newItem

    /**
     * A percent change gives the old percent as payload, e.g. 40 when it becomes 65; changes to
     * other fields alone give none.
     */
    override fun getChangePayload(oldItem: Branch, newItem: Branch): List<Any?>? =
        if (oldItem.percent != newItem.percent) listOf(oldItem.percent) else null

    inner class BranchViewHolder(private val binding: ItemBranchCardBinding) : DiffViewHolder<Branch>(binding.root) {
        init {
            // Set once per holder, not on every bind.
            itemView.setOnClickListener(BranchClickListener(this, this@BranchesTreeAdapter))
        }

        override fun bind(item: Branch, payload: ValueWithFields<Branch>?) {
            binding.textName.text = item.name
            binding.imageLock.visibility = if (item.open) View.GONE else View.VISIBLE
            binding.root.isSelected = item.selected
            binding.root.alpha = if (item.selected) 1f else 0.7f
            if (payload == null) {
                bindProgress(binding.indicatorProgress, binding.textPercent, item.percent)
            } else {
                // Animates from the old percent to the new one over 300 ms, e.g. 40 to 65, with
                // each frame drawn by IndicatorPercentListener.
                ValueAnimator.ofFloat(payload.value.percent, item.percent).apply {
                    duration = 300
                    addUpdateListener(IndicatorPercentListener(this@BranchViewHolder, binding.indicatorProgress, binding.textPercent))
                    start()
                }
            }
        }

        fun bindProgress(progressIndicator: LinearProgressIndicator, progressText: TextView, value: Float) {
            // Both round the same way, so 66.6 shows as 67 on the bar and as "67%".
            progressIndicator.progress = value.roundToInt()
            progressText.text = "${value.roundToInt()}%"
        }
    }
}
