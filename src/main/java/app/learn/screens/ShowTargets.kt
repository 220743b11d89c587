/*
 * Opens the learn screen's one-step tutorial, which highlights the tabs bar, after a short delay.
 */
package app.learn.screens

import android.graphics.RectF
import com.synoza.ui.learn.LearnScreen
import com.studyless.R
import kotlinx.coroutines.delay
import garbetor.HighlightInfo
import garbetor.SharedPrefsProvider
import garbetor.GarbeTorDialog

/**
 * Reads binding, requireContext and viewLifecycleOwner after the delay, so the screen's view must
 * still exist when the wait ends.
 */
suspend fun LearnScreen.showTargets() {
    // Suspends for 500 ms first; cancelling the calling scope during this wait skips the dialog.
    delay(500)
    // There is one highlight on targetView, and its RectF passes -3 for top and bottom and 0 for
    // left and right.
    val targets = listOf(
        HighlightInfo(
            listOf(binding.learnTabsView), R.string.tutorial_learn_1,
            RectF(0.0f, -3.0f, 0.0f, -3.0f)
        )
    )
    // Built with the view's lifecycle rather than the fragment's, and with the LEARN_SCREEN flag
    // as onComplete.
    GarbeTorDialog(
        context = requireContext(),
        lifecycle = viewLifecycleOwner.lifecycle,
        steps = targets,
        onComplete = SharedPrefsProvider.GarbeTorFlag.LEARN_SCREEN
    )
}
