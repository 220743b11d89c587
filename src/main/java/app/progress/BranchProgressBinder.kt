/*
 * A base view holder for Branch rows that adds a shared helper for showing a progress value as a
 * bar and a percent label.
 */
package app.progress

import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.Branch
import app.common.DiffViewHolder
import kotlin.math.roundToInt

abstract class BranchProgressBinder protected constructor(view: View) : DiffViewHolder<Branch>(view) {

    fun updateProgress(
        progressIndicator: LinearProgressIndicator,
        percentText: TextView,
        progress: Float,
    ) {
        // The bar and the label both round halves up, so 42.5 shows as 43 and "43%".
        progressIndicator.progress = progress.roundToInt()
        percentText.text = "${progress.roundToInt()}%"
    }
}
