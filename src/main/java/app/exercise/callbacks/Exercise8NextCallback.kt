/*
 * Reports a confirm to the fragment's progress listener, and does nothing if no listener is set.
 */
package app.exercise.callbacks

import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment

class Exercise8NextCallback(
    private val fragment: Exercise8Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.progressListener?.onConfirm()

    }
}
