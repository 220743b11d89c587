/*
 * A function object that steps the fragment's view model to the next exercise on each call.
 */
package callbacks

import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment

/** The deck progress bar's next arrow: the deck's next exercise. */
class ExerciseNextCallback(private val fragment: BaseExerciseTypeFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.nextExercise()
    }
}
