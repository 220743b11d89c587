/*
 * Once per second, publishes the remaining exam milliseconds to the view model and calls
 * sendAnswer once the end time is reached, then stops.
 */
package app.learn.listeners

import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.examTimerCountdown(
    model: TabExercisesViewModel,
    endTimeMillis: Long
) {
    while (isActive) {
        val startMillis = System.currentTimeMillis()
        
        // Published before the deadline check, so the last value sent is zero or negative.
        model.examTimeLeftState.value = endTimeMillis - startMillis
        
        if (startMillis >= endTimeMillis) {
            model.sendAnswer(false, true, null)
            return
        }
        delay(1000L)
    }
}
