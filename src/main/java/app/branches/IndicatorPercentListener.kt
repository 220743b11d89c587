/*
 * Passes each frame of a float ValueAnimator to the holder's bindProgress, so one bar and its
 * label follow the animated value.
 */
package app.branches

import android.animation.ValueAnimator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.ui.company_custom_elements.CompanyColorTextView

class IndicatorPercentListener internal constructor(
    private val holder: BranchesTreeAdapter.BranchViewHolder,
    private val progressIndicator: LinearProgressIndicator,
    private val progressText: CompanyColorTextView,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The animator must produce Float values, because any other type makes this cast fail.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        holder.bindProgress(
            progressIndicator,
            progressText,
            valueAnimator.animatedValue as Float,
        )
    }
}
