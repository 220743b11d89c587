/*
 * A Robolectric test that starts the app signed in and waits for the event review screen inside
 * the home tab. It rates the event and sends the review, then checks that the stub backend
 * received it and that the screen went away.
 */
package app.events

import android.content.Context
import android.view.View
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The review of an event the user visited, asked on the home tab. */
@RunWith(RobolectricTestRunner::class)
class EventReviewTest {
    private lateinit var activity: MainActivity

    /**
     * Walks down the nested fragment managers: the nav host's primary fragment, its HOME tab, that
     * tab's own HOME fragment, then the first review screen there. It gives null when any step is
     * missing.
     */
    private fun reviewScreen() = (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen)
        ?.childFragmentManager?.findFragmentByTag("HOME")?.childFragmentManager?.findFragmentByTag("HOME")
        ?.childFragmentManager?.fragments?.filterIsInstance<EventReviewScreen>()?.firstOrNull()

    @Test
    fun aReviewWithItsMarkIsPostedAndTheEventLeavesTheList() {
        // commit writes the session and the news_displayed flag to the default preferences
        // synchronously, so they are in place before the app launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-ivan").putInt("user_id", 3)
            .putInt("company_id", 1772).putInt("subject_id", 11).putBoolean("news_displayed", true).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { reviewScreen()?.view != null }
        // Waits a further half second after the view appears, before its texts are read.
        AppRunner.settle(realMillis = 500)
        val view = reviewScreen()!!.requireView()
        assertEquals("Speaking club", view.findViewById<TextView>(R.id.titleTv)!!.text.toString())
        assertEquals("Maria Tkachenko", view.findViewById<TextView>(R.id.leadersNameTv)!!.text.toString())

        view.findViewById<View>(R.id.markHighIw)!!.performClick()
        view.findViewById<View>(R.id.sendFeedbackButton)!!.performClick()
        // Waits up to 5 s until the backend holds a review and the review screen has been removed.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { AppRunner.backend.givenReviews.isNotEmpty() && reviewScreen() == null }
        val review = AppRunner.backend.givenReviews.single()
        assertEquals(501, review.getValue("eventId").jsonPrimitive.int)
        // Clicking the high mark button sends 10 as the mark.
        assertEquals(10, review.getValue("mark").jsonPrimitive.int)
        assertTrue(reviewScreen() == null)
    }
}
