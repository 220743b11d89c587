package app.learn.listeners

import app.util.toTimeString
import com.synoza.ui.learn.tabs.exercises.TabExercisesFragment
import kotlinx.coroutines.flow.filterNotNull

suspend fun examTimerStartCoroutine(fragment: TabExercisesFragment) {
    val model = fragment.viewModel
    val flow = model.examTimeLeftState.filterNotNull()
    flow.collect { millis ->
        val txtVw = fragment.examBinding?.textTimer
        txtVw?.text = millis.toTimeString()
    }
}
