/*
 * Reports a cancel to the fragment's progress listener, and does nothing if no listener is set.
 */
package app.exercise.callbacks

import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9ExitCallback(
    private val fragment: Exercise9Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.progressListener?.onCancel()

    }
}
