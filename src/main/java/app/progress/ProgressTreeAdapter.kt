/*
 * Binds Branch items to one of two holders: the view type is 1 for every row when showAsList is
 * set and 0 otherwise, so a list never mixes tiles and rows. Both holders share BranchViewHolder's
 * bind, which sets the name, the lock and the dimming. It then either draws the percent at once
 * or, when a payload carries the old percent, animates it through the subclass's update listener.
 * Each holder installs its own click listener, built with the adapter and the holder.
 */
package app.progress

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.studyless.R
import com.synoza.databinding.ItemBranchGroupBinding
import com.synoza.databinding.ItemBranchLeafBinding
import com.synoza.models.branchesTree.Branch
import kotlin.math.roundToInt

/**
 * The branches of the home tab with their progress and locks: tiles of a grid
 * (GroupViewHolder), or rows of a list (LeafViewHolder) when showAsList. A lock shows on a branch
 * that is closed, and on every branch while hideLocks is off.
 */
class ProgressTreeAdapter(
    val listener: Listener,
    var hideLocks: Boolean,
    private val showAsList: Boolean,
) : DiffRecyclerAdapter<Branch>(emptyList()) {

    fun interface Listener {
        fun onItemClicked(branch: Branch)
    }

    /**
     * Gives public access to getItem, for code that holds only an adapter position.
     */
    fun itemAt(position: Int): Branch = getItem(position)

    /**
     * Depends only on showAsList, which is fixed at construction, so every holder is the same kind
     * and switching layouts takes a new adapter.
     */
    override fun getItemViewType(position: Int): Int = if (showAsList) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Branch> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            val binding = ItemBranchLeafBinding.inflate(inflater, parent, false)
            LeafViewHolder(binding.root, binding.textName, binding.imageLock, binding.indicatorProgress, binding.textPercent, binding.imageStatus)
        } else {
            val binding = ItemBranchGroupBinding.inflate(inflater, parent, false)
            GroupViewHolder(binding.root, binding.textName, binding.imageLock, binding.indicatorProgress, binding.textPercent, binding.imageStatus)
        }
    }

    override fun areItemsTheSame(oldItem: Branch, newItem: Branch) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Branch, newItem: Branch) = oldItem == newItem

    /** A changed percent is animated from the old value. */
    override fun getChangePayload(oldItem: Branch, newItem: Branch): List<Any?>? =
        if (oldItem.percent != newItem.percent) listOf(oldItem.percent) else null

    /**
     * Holds the views both item layouts share, passed in one by one so a single bind serves two
     * different binding classes.
     */
    abstract inner class BranchViewHolder(
        view: View,
        private val textName: TextView,
        private val imageLock: ImageView,
        val progressIndicator: LinearProgressIndicator,
        val percentText: TextView,
        val statusImage: ImageView,
    ) : DiffViewHolder<Branch>(view) {

        /**
         * Asked once per animation in bind; the returned listener is what receives the animator's
         * frame values.
         */
        abstract fun progressListener(): ValueAnimator.AnimatorUpdateListener

        override fun bind(item: Branch, payload: ValueWithFields<Branch>?) {
            textName.text = item.name
            // hideLocks is read at bind time, so changing it affects only rows bound afterwards.
            imageLock.visibility = if (item.open && hideLocks) View.GONE else View.VISIBLE
            itemView.alpha = if (item.open) 1f else 0.5f
            if (payload == null) {
                showProgress(item.percent)
            } else {
                // Starts from the old percent in the payload, e.g. 40f to 75f over 300 ms; without
                // a payload the new value is drawn at once.
                ValueAnimator.ofFloat(payload.value.percent, item.percent).apply {
                    duration = 300
                    addUpdateListener(progressListener())
                    start()
                }
            }
        }

        fun showProgress(value: Float) {
            // Rounds to the nearest whole number for both bar and label, so 66.5f shows 67%. The
            // done icon checks the unrounded value, so 99.6f shows 100% without it.
            progressIndicator.progress = value.roundToInt()
            percentText.text = "${value.roundToInt()}%"
            statusImage.visibility = if (value >= 100f) View.VISIBLE else View.GONE
        }
    }

    inner class GroupViewHolder(
        view: View, textName: TextView, imageLock: ImageView,
        progressIndicator: LinearProgressIndicator, percentText: TextView, statusImage: ImageView,
    ) : BranchViewHolder(view, textName, imageLock, progressIndicator, percentText, statusImage) {
        init {
            // Set once when the holder is created, not on each bind, and given the adapter and
            // this holder.
            itemView.setOnClickListener(GroupClickListener(this@ProgressTreeAdapter, this))
        }

        override fun progressListener() = GroupProgressListener(this, progressIndicator, percentText, statusImage)

        @Suppress("UNUSED_PARAMETER")
        fun bindGroupProgress(progressIndicator: LinearProgressIndicator, percentText: TextView, statusImage: ImageView, value: Float) =
            showProgress(value)
    }

    inner class LeafViewHolder(
        view: View, textName: TextView, imageLock: ImageView,
        progressIndicator: LinearProgressIndicator, percentText: TextView, statusImage: ImageView,
    ) : BranchViewHolder(view, textName, imageLock, progressIndicator, percentText, statusImage) {
        init {
            itemView.setOnClickListener(LeafClickListener(this@ProgressTreeAdapter, this))
        }

        override fun progressListener() = LeafProgressListener(this, progressIndicator, percentText, statusImage)

        @Suppress("UNUSED_PARAMETER")
        fun bindLeafProgress(progressIndicator: LinearProgressIndicator, percentText: TextView, statusImage: ImageView, value: Float) =
            showProgress(value)
    }
}
