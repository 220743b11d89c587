package app.learn.listeners

import com.synoza.ui.learn.tabs.exercises.TabExercisesFragment

suspend fun examTimerStartCoroutine(fragment: TabExercisesFragment) {
    val model = fragment.viewModel
    val flow = af.k_2(model.examTimeLeft)
    a.a_2.o(flow) { millis ->
        val txtVw = fragment.examBinding?.timerText
        txtVw?.text = x7.d_2.G(millis)
    }
}
