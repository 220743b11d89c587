/*
 * Drives a group row's progress bar, percent label and status image from a running animator by
 * handing each frame's value to the holder's bindGroupProgress.
 */
package app.progress

import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator

class GroupProgressListener internal constructor(
    private val holder: ProgressTreeAdapter.GroupViewHolder,
    private val progressIndicator: LinearProgressIndicator,
    private val percentText: TextView,
    private val statusImage: ImageView,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The animated value is cast to Float, so the animator must be a float animator.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        holder.bindGroupProgress(
            progressIndicator,
            percentText,
            statusImage,
            valueAnimator.animatedValue as Float,
        )
    }
}
