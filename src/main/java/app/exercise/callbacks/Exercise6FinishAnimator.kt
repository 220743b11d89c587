/*
 * Runs a 500 ms animation that fades the fragment's content layout to zero alpha and scales it to
 * 1.2 times its size.
 */
package app.exercise.callbacks

import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import kotlinx.coroutines.CoroutineScope

class Exercise6FinishAnimator(
    private val fragment: Exercise6Fragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // start() returns at once, so invoke finishes before the animation ends.
        fragment.binding.contentLayout.animate()
            .setDuration(500)
            .alpha(0f)
            .scaleX(1.2f)
            .scaleY(1.2f)
            .start()

    }
}
