/*
 * Sets a view's bottom margin from the current bottom window inset and animates the change with a
 * fade and bounds transition on the fragment's root view. With an inset present, the margin is the
 * inset minus the distance between the host fragment view's bottom and the view's bottom. With no
 * inset, the margin is zero.
 */
package exercise.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.base.BaseFragment
import app.ui.util.findHostFragment
import app.ui.util.getRect

class BottomMarginUpdater(val fragment: BaseFragment) :
    (View, WindowInsetsCompat, Rect, Rect, Int) -> Unit {
    override fun invoke(
        view: View,
        insets: WindowInsetsCompat,
        startPadding: Rect,
        finalPadding: Rect,
        bottomInset: Int
    ) {
        // The transition has to start before the layout params change so that it records the old
        // bounds and animates to the new ones.
        TransitionManager.beginDelayedTransition(
            fragment.requireView() as ViewGroup, TransitionSet().apply {
                addTransition(Fade())
                addTransition(ChangeBounds())
                setOrdering(TransitionSet.ORDERING_TOGETHER)
                setDuration(200)
            }
        )
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = if (bottomInset > 0) {
            val buttonRect: Rect = getRect(fragment.findHostFragment().requireView())
            val viewRect: Rect = getRect(view)
            // Worked example: inset 300, host bottom 1000 and view bottom 900 give 300 - 100 =
            // 200. A gap larger than the inset gives a negative margin.
            bottomInset - (buttonRect.bottom - viewRect.bottom)
        } else {
            0
        }

        // Assigning the params back to the view makes it lay out again with the new margin.
        view.layoutParams = layoutParams
    }
}
