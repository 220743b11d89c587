package app.progress

import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.Branch
import app.common.DiffViewHolder

/**
 * View holder for a Branch. ProgressAnimatorListener kind 0 calls updateProgress on each frame.
 */
class BranchProgressBinder protected constructor() : DiffViewHolder<Branch>(null) {

    fun updateProgress(
        progressIndicator: LinearProgressIndicator,
        percentText: TextView,
        progress: Float,
    ) {
        throw NullPointerException()
    }
}
