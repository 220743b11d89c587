/*
 * Checks the exam info popup that MainScreen shows over itself. openPopup stores a signed-in user
 * in the default prefs, launches MainActivity through AppRunner and waits until the main screen's
 * content shows. It then shows a popup built from a deck name, an exercise count and a time limit,
 * and hands back both the activity and the popup. One test reads the popup's texts and presses the
 * confirming button; the other presses the closing one. Both then check that the popup has left
 * the activity's fragment manager.
 */
package exam

import android.content.Context
import android.view.View
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** An exam deck's info popup, shown over a screen as the deck click shows it: start confirms, later only closes. */
@RunWith(RobolectricTestRunner::class)
class ExamInfoPopupTest {
    /**
     * The activity is returned as well, so tests can look at its supportFragmentManager after a
     * press; onConfirm is the callback the popup holds.
     */
    private fun openPopup(onConfirm: () -> Unit): Pair<MainActivity, ExamInfoPopup> {
        // commit writes synchronously, so the stored sign-in is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        val activity: MainActivity = AppRunner.launch().get()
        fun screen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen
        // Waits up to 8 s of real time, moving the app clock 100 ms a step, so the screen has
        // loaded before the popup goes over it.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { screen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE }
        // The 4 and the 20 come back as "Exercises: 4" and "Time limit: 20 min" in the first test.
        val popup = ExamInfoPopup("Hello and goodbye", 4, 20, onConfirm)
        screen()!!.showPopupOverScreen(popup)
        AppRunner.settle(realMillis = 800)
        return activity to popup
    }

    @Test
    fun startConfirmsAndShowsTheExamsInfo() {
        var confirmed = false
        val (activity, popup) = openPopup { confirmed = true }
        val view = popup.requireView()
        assertEquals("Hello and goodbye", view.findViewById<TextView>(R.id.textDeckName)!!.text.toString())
        assertEquals("Exercises: 4", view.findViewById<TextView>(R.id.textInfoExercises)!!.text.toString())
        assertEquals("Time limit: 20 min", view.findViewById<TextView>(R.id.textInfoTimeLimit)!!.text.toString())

        // Here buttonEnd is the button that runs onConfirm.
        view.findViewById<View>(R.id.buttonEnd)!!.performClick()
        AppRunner.settle(realMillis = 1500) { confirmed }
        assertTrue(confirmed)
        // The extra settle lets the popup's removal run after the callback has already set
        // confirmed.
        AppRunner.settle(realMillis = 500)
        assertFalse(activity.supportFragmentManager.fragments.contains(popup))
    }

    @Test
    fun laterOnlyCloses() {
        var confirmed = false
        val (activity, popup) = openPopup { confirmed = true }
        popup.requireView().findViewById<View>(R.id.buttonStart)!!.performClick()
        AppRunner.settle(realMillis = 1500) { !activity.supportFragmentManager.fragments.contains(popup) }
        assertFalse(activity.supportFragmentManager.fragments.contains(popup))
        assertFalse(confirmed)
    }
}
