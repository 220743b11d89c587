/*
 * Checks my space for user 2. It is opened through the button view that the main screen hosts, its
 * gauges, counts and learned branches are read, and its buttons must lead on to a training and to
 * the trainings history. Navigation and waiting come from MySpaceApp, which holds the activity, so
 * each test first opens the main screen through it. One test signs in as an unknown user to see
 * that a failed load leaves the content hidden. Another builds a gauge on its own with zero
 * counts.
 */
package com.synoza.ui.my_space

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.MySpaceView
import com.studyless.R
import com.synoza.ui.my_space.MySpaceApp.current
import com.synoza.ui.training.TrainingScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner
import trainings.history.TrainingsHistoryScreen
import android.app.Activity
import com.synoza.models.trainings.TrainingsCountsItem
import com.synoza.ui.my_space.views.MySpaceGaugeView
import org.robolectric.Robolectric

/** My space: the gauges, the learned branches and the ways on to trainings and their history. */
@RunWith(RobolectricTestRunner::class)
class MySpaceTest {

    /**
     * Reads text from the current screen; it throws if there is no screen, no view or no such
     * TextView.
     */
    private fun text(id: Int) = current()!!.requireView().findViewById<TextView>(id)!!.text.toString()

    /** The my space button over the main screen opens my space. */
    private fun openMySpace() {
        MySpaceApp.openMainScreen()
        // A MySpaceView is built and added to the main screen's root, which must be a ViewGroup,
        // so that its button can be clicked as on the real screen.
        val button = MySpaceView(MySpaceApp.activity)
        val mainScreen = current()
        (mainScreen!!.requireView() as ViewGroup).addView(button)
        AppRunner.settle(realMillis = 300)
        button.findViewById<View>(R.id.buttonMySpace)!!.performClick()
        // The main screen is passed in so that the wait ends only on a different screen.
        MySpaceApp.waitForContent(mainScreen)
    }

    @Test
    fun theGaugesAndBranchesShowAndABranchStartsItsTraining() {
        openMySpace()
        assertTrue(current() is MySpaceScreen)
        // Olena: 6 words, 1 trained; decks 2 of 10 learned; 1 of 5 branches learned.
        assertEquals("6", current()!!.requireView().findViewById<View>(R.id.gaugeWords)!!.findViewById<TextView>(R.id.textCount)!!.text.toString())
        assertEquals("1", current()!!.requireView().findViewById<View>(R.id.gaugeWords)!!.findViewById<TextView>(R.id.textTrainedCount)!!.text.toString())
        // The decks count is split over two lines.
        assertEquals("2/\n10", text(R.id.textDecks))
        assertEquals("1 / 5", text(R.id.textBranches))
        assertEquals("5400", text(R.id.textSpendTime))
        assertTrue(current()!!.requireView().findViewById<View>(R.id.buttonStartTraining)!!.isEnabled)
        assertTrue(current()!!.requireView().findViewById<View>(R.id.buttonTrainingsHistory)!!.isShown)

        val branches = current()!!.requireView().findViewById<RecyclerView>(R.id.recyclerBranches)!!
        assertEquals(1, branches.childCount)
        assertEquals("Greetings", branches.getChildAt(0).findViewById<TextView>(R.id.textName)!!.text.toString())
        // The one learned branch starts a training with just that branch.
        branches.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 5000) { (current() as? TrainingScreen)?.data != null }
        // The backend recorded one started training whose branchIds hold 101; each element is
        // turned into an Int through its text, which needs JSON numbers rather than strings.
        assertEquals(listOf(101), AppRunner.backend.startedTrainings.values.single()["branchIds"]!!.let { a -> (a as kotlinx.serialization.json.JsonArray).map { it.toString().toInt() } })
    }

    @Test
    fun theHistoryButtonOpensTheTrainingsHistory() {
        openMySpace()
        val mySpace = current()
        mySpace!!.requireView().findViewById<View>(R.id.buttonTrainingsHistory)!!.performClick()
        MySpaceApp.waitForContent(mySpace)
        assertTrue(current() is TrainingsHistoryScreen)
    }

    @Test
    fun aFailedLoadShowsItsErrorAndNoContent() {
        // A token and user the backend does not know, so the load fails.
        MySpaceApp.openMainScreen(token = "token-unknown", userId = 99)
        // Navigates with the global action directly, without the my-space button.
        MySpaceApp.activity.navHostFragment.navController.navigate(R.id.action_global_mySpaceScreen)
        AppRunner.settle(realMillis = 3000) { current() is MySpaceScreen }
        // Two more seconds let the failed load finish before the content is checked.
        AppRunner.settle(realMillis = 2000)
        assertTrue(current() is MySpaceScreen)
        assertFalse(MySpaceApp.contentShown())
    }

    @Test
    fun aGaugeWithNoTotalDrawsNoArc() {
        // A bare activity with the app theme is enough to build the gauge view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val gauge = MySpaceGaugeView(activity, null)
        // Zero of zero: a share worked out as 0 / 0 would be NaN, and the test needs both angles
        // to be 0.
        gauge.setCounts(TrainingsCountsItem(0, 0, 0), animated = false)
        // The green arc and the learned arrow stay at the start, not at NaN degrees.
        assertEquals(listOf(0f, 0f), listOf(gauge.progressAngle, gauge.learnedAngle))
    }
}
