/*
 * Logs a user in by writing the auth token and ids into the "default" shared preferences, launches
 * the app through AppRunner, opens an event from the events tab and checks the event details
 * screen against AppRunner.backend. openEvent sets the activity field that current, screen and
 * text read, so it runs first in every test. call sends requests straight to the backend over
 * HttpURLConnection to change its state between steps, for another user or for a payment
 * confirmation. Registrations, visits and purchases are checked in the backend's collections keyed
 * by user id.
 */
package com.synoza.ui.event_details

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.ui.EventsAdapter
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import com.synoza.ui.main.tabs.events.EventsTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppRunner
import java.net.HttpURLConnection
import java.net.URL

/** The event details screen, opened from the events tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventDetailsTest {
    private lateinit var activity: MainActivity

    /**
     * The nav host's primary fragment; screen narrows it to EventDetailsScreen, or null while
     * another screen is shown.
     */
    private fun current() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun screen() = current() as? EventDetailsScreen

    private fun text(id: Int) = screen()!!.requireView().findViewById<TextView>(id)!!.text.toString()

    /** Olena opens the events tab and taps the event called name. */
    private fun openEvent(name: String) {
        // commit writes synchronously, so the token and ids are stored before the launch reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        // The main screen's visible content marks that its data has loaded.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            (current() as? MainScreen)?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        val main = current() as MainScreen
        main.binding.tabItemEvents.performClick()
        val tab = { main.childFragmentManager.findFragmentByTag("EVENTS") as? EventsTabFragment }
        val recycler = { tab()?.view?.findViewById<RecyclerView>(R.id.recyclerEvents) }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { (recycler()?.childCount ?: 0) > 0 }
        // The tab opens on January 2030; December 2025's event is a month before.
        if ((recycler()!!.adapter as EventsAdapter).items.none { it.name == name }) {
            tab()!!.binding.buttonMonthPrev.performClick()
            AppRunner.settle(realMillis = 1000)
        }
        val position = (recycler()!!.adapter as EventsAdapter).items.indexOfFirst { it.name == name }
        // Scrolling first lays the row out, since findViewHolderForAdapterPosition gives null for
        // a position that is not on screen.
        recycler()!!.scrollToPosition(position)
        AppRunner.settle(realMillis = 300)
        recycler()!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            screen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        // A further settle after the content shows lets the rest of the screen bind before the
        // test reads it.
        AppRunner.settle(realMillis = 500)
    }

    /**
     * orEmpty gives an empty collection for a user with no registrations.
     */
    private fun interests(userId: Int) = AppRunner.backend.eventInterests[userId].orEmpty()

    /** A call to the backend stand-in as the user of token, not through the app. */
    private fun call(method: String, path: String, token: String): Int {
        val connection = URL(AppRunner.backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("authorization", token)
        // Reading responseCode sends the request and waits for the answer; the connection is
        // closed before the code is returned.
        return connection.responseCode.also { connection.disconnect() }
    }

    @Test
    fun theEventAndItsDeckShowAndRegisteringReachesTheBackend() {
        openEvent("Grammar workshop")
        assertEquals("Grammar workshop", text(R.id.textName))
        assertEquals("Past tenses", text(R.id.textDeckName))
        assertEquals("40%", text(R.id.textDeckPercent))
        assertEquals("5/20 persons", text(R.id.textGroup))
        assertFalse(803 in interests(2))

        screen()!!.binding.buttonInterested.performClick()
        // Waits for both the backend registration and the button label, since the label can change
        // after the request.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { 803 in interests(2) && text(R.id.textInterested) == "Cancel registration" }
        assertTrue(803 in interests(2))
        assertEquals("Cancel registration", text(R.id.textInterested))
    }

    @Test
    fun joiningAnEventOpensItsMeetingAndMarksTheVisit() {
        openEvent("Speaking club")
        val join = screen()!!.binding.buttonJoin
        assertTrue(join.isShown && join.isEnabled)
        join.performClick()
        // visitedEvents holds (user id, event id) pairs.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { (2 to 801) in AppRunner.backend.visitedEvents }
        assertTrue((2 to 801) in AppRunner.backend.visitedEvents)
        // Joining starts an activity whose data is the event's meeting url.
        assertEquals("https://meet.example/speaking-club", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aFailedRegistrationCanBeRetried() {
        openEvent("Pronunciation lab")
        // The lab is full: Ivan holds the last place.
        screen()!!.binding.buttonInterested.performClick()
        // Looked up again on every call, because the Snackbar and its action button exist only
        // after the failure.
        val retry = { activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { retry()?.isShown == true }
        assertFalse(804 in interests(2))
        // After the failure the button is enabled again, so the user can try once more.
        assertTrue(screen()!!.binding.buttonInterested.isEnabled)

        // Before the retry, another user's request changes the event on the backend and must
        // answer 200; the retry then succeeds.
        assertEquals(200, call("PUT", "events/804/interested", "token-ivan"))
        retry()!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { 804 in interests(2) }
        assertTrue(804 in interests(2))
    }

    @Test
    fun aPaidEventOpensThePaymentPageAndIsPaidOnlyWhenThePaymentIsConfirmed() {
        openEvent("Business English webinar")
        // A lambda, so each call reads the screen's current binding.
        val paidMark = { screen()!!.binding.textImageInterested.visibility == View.VISIBLE }
        assertEquals("Buy for 150 UAH", text(R.id.textInterested))
        screen()!!.binding.buttonInterested.performClick()
        AppRunner.settle(realMillis = 1000)
        var dialog = ShadowDialog.getLatestDialog()
        var webView = dialog.findViewById<WebView>(R.id.webView)!!
        // The dialog's WebView loads the backend's payment page for event 802.
        assertEquals(AppRunner.backend.baseUrl + "pay/event/802", shadowOf(webView).lastLoadedUrl)
        // Closed without paying: nothing is paid.
        dialog.findViewById<View>(R.id.buttonClose)!!.performClick()
        AppRunner.settle(realMillis = 1500)
        assertFalse(dialog.isShowing)
        // Closing the page records no purchase for user 2 and leaves the paid mark hidden.
        assertTrue(AppRunner.backend.eventPurchases[2].orEmpty().isEmpty())
        assertFalse(paidMark())

        screen()!!.binding.buttonInterested.performClick()
        AppRunner.settle(realMillis = 1000)
        dialog = ShadowDialog.getLatestDialog()
        webView = dialog.findViewById(R.id.webView)!!
        // The payer confirms on the provider's page, which then leads to its result page.
        assertEquals(200, call("POST", "pay/event/802", "token-olena"))
        // A hand-built main-frame redirect to the provider's result page, handed to the dialog's
        // WebViewClient as the WebView would hand it.
        val result = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://payments.example/result/success")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client handles the result url itself instead of loading it; the asserts
        // below show that it closes the dialog and marks the event paid.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, result))
        AppRunner.settle(realMillis = 3000, stepMillis = 100) { paidMark() }
        assertFalse(dialog.isShowing)
        // Paid: the mark shows and the button no longer takes taps.
        assertTrue(paidMark())
        assertFalse(screen()!!.binding.buttonInterested.isClickable)
        assertEquals("Paid", text(R.id.textInterested))
        assertTrue(802 in AppRunner.backend.eventPurchases[2].orEmpty())
    }
}
