/*
 * Drives the learn screen's communication popup inside MainActivity under Robolectric. openPopup
 * opens a deck through AppRunner, waits for the communication button and clicks it. It then waits
 * until the popup either has data in its view model or shows its loading-error view. top and popup
 * look up the current LearnScreen and its CommunicationPopup child again on every call, so a null
 * result just means "not there yet". The first test checks the loaded event names and that the
 * request button fires an ACTION_VIEW intent and closes the popup. The second makes the events
 * call fail once and checks that retry loads four events.
 */
package app.popups.communication

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner

/** The communication popup of a deck, opened from the learn screen's button. */
@RunWith(RobolectricTestRunner::class)
class CommunicationPopupTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * Null at any step (no LearnScreen on top, or no popup child yet) gives null, so settle
     * conditions can poll this before the popup exists.
     */
    private fun popup() = (top() as? LearnScreen)?.childFragmentManager?.fragments?.filterIsInstance<CommunicationPopup>()?.firstOrNull()

    /** Signs Olena in and opens "Hello and goodbye" (a deck with a communication link), then taps its communication button. */
    private fun openPopup() {
        activity = AppRunner.openOlenasDeck(branch = 0, deck = 0)
        val button = { (top() as? LearnScreen)?.view?.findViewById<View>(R.id.buttonCommunication) }
        // Waits up to 5000 ms of real time, checking every 100 ms, until the button is shown. The
        // !! on the next line relies on it having appeared.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { button()?.isShown == true }
        button()!!.performClick()
        // Either outcome ends the wait, so both the loading test and the failed-load test can
        // share this helper.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { popup()?.viewModel?.dataFlow?.value != null || popup()?.view?.findViewById<View>(R.id.dataExceptionLoadingView)?.isShown == true }
    }

    @Test
    fun thePopupLoadsTheEventsAndItsButtonOpensTheDecksLink() {
        openPopup()
        val popup = popup()!!
        assertEquals(listOf("Speaking club", "Business English webinar", "Grammar workshop", "Pronunciation lab"),
            popup.viewModel.dataFlow.value!!.map { it.name })
        assertTrue(popup.requireView().findViewById<TextView>(R.id.textNoEvents)!!.isShown)

        popup.requireView().findViewById<View>(R.id.buttonRequest)!!.performClick()
        AppRunner.settle(realMillis = 800)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://t.me/studyless_academy", started.dataString)
        // Once the link has opened, the popup is no longer among the learn screen's child
        // fragments, so popup() gives null.
        assertTrue(popup() == null)
    }

    @Test
    fun aFailedLoadShowsRetryAndRetryLoads() {
        // failOnce makes the next events request fail, so the first load ends on the error view
        // and retry is the only way to data.
        AppRunner.backend.failOnce += "events"
        openPopup()
        val error = popup()!!.requireView().findViewById<View>(R.id.dataExceptionLoadingView)!!
        assertTrue(error.isShown)

        error.findViewById<View>(R.id.buttonTryAgain)!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { popup()?.viewModel?.dataFlow?.value != null }
        assertEquals(4, popup()!!.viewModel.dataFlow.value!!.size)
    }
}
