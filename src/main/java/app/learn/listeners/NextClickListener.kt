/*
 * Forwards any click to the tab fragment's view model to advance to the next exercise.
 */
package app.learn.listeners

import android.view.View
import com.synoza.ui.learn.tabs.exercises.TabExercisesFragment

class NextClickListener(
    val tabFragment: TabExercisesFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        tabFragment.viewModel.nextExercise()
    }
}
