/*
 * Writes each non-null remaining-time value from the view model, formatted as a time string, into
 * the exam timer label, skipping updates while examBinding is null.
 */
package app.learn.listeners

import app.util.toTimeString
import com.synoza.ui.learn.tabs.exercises.TabExercisesFragment
import kotlinx.coroutines.flow.filterNotNull

suspend fun examTimerStartCoroutine(fragment: TabExercisesFragment) {
    fragment.viewModel.examTimeLeftState.filterNotNull().collect { millis ->
        fragment.examBinding?.textTimer?.text = millis.toTimeString()
    }
}
