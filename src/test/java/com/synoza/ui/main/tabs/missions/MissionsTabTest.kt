/*
 * Opens the main screen's missions tab for user 2 and checks the medal counts, the folding of a
 * mission's tasks into the list, and that an exercise task leads into the learn screen.
 * openMissionsTab returns the MissionsTabFragment only once the list has its two missions, so
 * tests can read its binding at once. Rows are addressed by adapter position. Expanding a mission
 * inserts its tasks right after it, so positions shift while a mission is open. texts flattens a
 * row into the strings of all its TextViews, so a whole row can be compared in one assertion.
 */
package com.synoza.ui.main.tabs.missions

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.tabs.exercises.TabExercisesFragment
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The missions tab of the main screen, for Olena, whose subject has two missions. */
@RunWith(RobolectricTestRunner::class)
class MissionsTabTest {
    private lateinit var activity: MainActivity

    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /**
     * Sign-in preferences come first, then launch, a wait for the main screen's content, the tab
     * switch and a wait for the two missions.
     */
    private fun openMissionsTab(): MissionsTabFragment {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        mainScreen()!!.binding.tabItemMissions.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { missions()?.adapter?.itemCount == 2 }
        AppRunner.settle(realMillis = 300)
        // The cast throws if no fragment has the "MISSIONS" tag, which fails the test at once.
        return mainScreen()!!.childFragmentManager.findFragmentByTag("MISSIONS") as MissionsTabFragment
    }

    private fun missions() = mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerMissions)

    /**
     * Walks the view tree depth first in child order, so the strings come in layout order; views
     * that are neither text views nor groups add nothing, and hidden views are read as well.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun missionsShowWithTheirMedalsAndExpandToTheirTasks() {
        val tab = openMissionsTab()
        // Closed tasks: one gold, one silver, one bronze; the open task is not counted.
        assertEquals("1", tab.binding.taskBadges.findViewById<TextView>(R.id.textBadgeGold)!!.text.toString())
        assertEquals("1", tab.binding.taskBadges.findViewById<TextView>(R.id.textBadgeSilver)!!.text.toString())
        assertEquals("1", tab.binding.taskBadges.findViewById<TextView>(R.id.textBadgeBronze)!!.text.toString())

        // Expanding the second mission adds its two tasks after it: 2 rows become 4, and position
        // 2 is its first task.
        missions()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(4, missions()!!.adapter!!.itemCount)
        val task = missions()!!.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(listOf("Write about your family", "Homework"), texts(task))

        // Clicked again, the mission folds its tasks away.
        missions()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(2, missions()!!.adapter!!.itemCount)

        // An exercise task opens its exercise in the exercises tab of its deck.
        missions()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRunner.settle(realMillis = 1000)
        missions()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Walks from the LearnScreen to the fragment in its "EXERCISES" tab and on to that tab's
        // inner fragment; it returns null until the title view is on screen, so it can be polled.
        val title = {
            ((activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? LearnScreen)?.childFragmentManager
                ?.findFragmentByTag("EXERCISES") as? TabExercisesFragment)?.childFragmentManager?.findFragmentById(R.id.fragment)
                ?.view?.findViewById<TextView>(R.id.textTitle)?.takeIf { it.isShown }?.text?.toString()
        }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { title() != null }
        assertEquals("Fill in the words", title())
    }
}
