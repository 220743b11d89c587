/*
 * A function object that steps the fragment's view model to the previous exercise on each call.
 */
package callbacks

import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment

/** The deck progress bar's back arrow: the deck's previous exercise. */
class ExerciseBackCallback(private val fragment: BaseExerciseTypeFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.previousExercise()
    }
}
