/*
 * Opens settings from the profile through `ProfileTestSupport`, then drives logout, the tutorial
 * reset, the terms link, the support popup and the log files. It checks each result in the
 * preferences, in Robolectric's record of started activities, and in `AppRunner.backend`.
 * `openSettings` resets `AppPrefs.loggingCache` to null before each launch, so the logging flag
 * written by `openProfile` is the one the launch sees. The log test writes a file before launch so
 * that two files exist when the logs screen opens.
 */
package com.synoza.ui.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.data2.AppPrefs
import app.data2.FileLogger
import com.studyless.R
import com.synoza.ui.auth.CheckEmailScreen
import com.synoza.ui.logs.LogsScreen
import com.synoza.ui.profile.ProfileTestSupport.activity
import com.synoza.ui.profile.ProfileTestSupport.clickTo
import com.synoza.ui.profile.ProfileTestSupport.current
import com.synoza.ui.profile.ProfileTestSupport.openProfile
import com.synoza.ui.profile.ProfileTestSupport.prefs
import com.synoza.ui.profile.ProfileTestSupport.shownTexts
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.support.SupportPopup
import start.AppRunner
import java.io.File

/** Settings, support and logs, opened from the profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private fun openSettings(logging: Boolean = false): SettingsScreen {
        AppPrefs.loggingCache = null
        openProfile(logging)
        return clickTo(R.id.buttonSettings)
    }

    /**
     * Throws when there is no current fragment or the id isn't in its view.
     */
    private fun click(id: Int) = current()!!.requireView().findViewById<View>(id)!!.performClick()

    @Test
    fun logoutAsksFirstThenClearsTheSessionAndReturnsToCheckEmail() {
        openSettings()
        click(R.id.buttonLogout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // While the dialog is open the token must still be stored, so nothing is cleared before
        // the user confirms.
        assertTrue(prefs().contains("auth_token"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is CheckEmailScreen }
        assertTrue(current() is CheckEmailScreen)
        // The key must be removed entirely, not merely emptied.
        assertFalse(prefs().contains("auth_token"))
    }

    @Test
    fun startTutorialResetsTheOnboardingAndTermsOpenTheirLink() {
        val tips = RuntimeEnvironment.getApplication().getSharedPreferences("tiny_targets", Context.MODE_PRIVATE)
        // Before the tutorial is reset, ENABLED is false and a per-screen key is set. Afterwards
        // ENABLED must be true and that key removed.
        tips.edit().putBoolean("ENABLED", false).putBoolean("DASHBOARD_SCREEN", true).commit()
        openSettings()
        click(R.id.buttonStartTutorial)
        // No wait comes between the click and these checks, so the reset must happen within the
        // click handler.
        assertTrue(tips.getBoolean("ENABLED", false))
        assertFalse(tips.contains("DASHBOARD_SCREEN"))

        click(R.id.buttonTerms)
        // `nextStartedActivity` takes the intent that Robolectric recorded, and it is null if
        // nothing was started.
        shadowOf(activity.application).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://studyless.example/terms", it.data.toString())
        }
        // Without the logging preference there is no logs button.
        assertFalse(current()!!.requireView().findViewById<View>(R.id.buttonLogs)!!.isShown)
    }

    @Test
    fun supportSendsAMessageAndRefusesAnEmptyOne() {
        openSettings()
        click(R.id.buttonSupport)
        // The popup is a fragment of the activity's own manager, and the wait lasts until its view
        // exists.
        AppRunner.settle(realMillis = 2000) { activity.supportFragmentManager.fragments.any { it is SupportPopup && it.view != null } }
        val popup = activity.supportFragmentManager.fragments.first { it is SupportPopup }.requireView()
        val send = popup.findViewById<View>(R.id.buttonSendMessage)!!
        assertFalse(send.isEnabled)
        popup.findViewById<EditText>(R.id.editMessage)!!.setText("   ")
        // Text made only of spaces leaves Send disabled, just like empty text.
        assertFalse(send.isEnabled)
        popup.findViewById<EditText>(R.id.editMessage)!!.setText("The app logs me out")
        assertTrue(send.isEnabled)
        send.performClick()
        // Both conditions are needed: the backend's receipt of the message and the confirmation
        // text shown in the window.
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.supportMessages.isNotEmpty() && shownTexts().contains("Your message was sent") }
        // `single` also fails if more than one message was sent.
        val sent = AppRunner.backend.supportMessages.single()
        // The subject field holds "Question" even though the test never typed one.
        assertEquals("Question", sent.getValue("subject").jsonPrimitive.content)
        assertEquals("The app logs me out", sent.getValue("message").jsonPrimitive.content)
        assertTrue(shownTexts().contains("Your message was sent"))
    }

    @Test
    fun logsAreReadSentAndDeleted() {
        // `mkdirs` creates the log directory when it's missing, and the file is written before
        // launch so that the list starts with two entries.
        File(FileLogger.getLogDirectory().apply { mkdirs() }, "log-old.txt").writeText("first line\nsecond line\n")
        // With logging on, the logs button is shown, unlike in the other tests.
        openSettings(logging = true)
        val logs = clickTo<LogsScreen>(R.id.buttonLogs)
        val list = logs.requireView().findViewById<RecyclerView>(R.id.recyclerLogs)!!
        AppRunner.settle(realMillis = 1000) { list.childCount == 2 }
        // The app's own lines of this run are in today's file, next to the old one.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString() }
        val old = names.indexOf("log-old.txt")
        // The other row is today's file: when `old` is 0, index 1 is read, and when `old` is 1,
        // index 0 is read.
        val today = File(FileLogger.getLogDirectory(), names[1 - old]).readText()
        assertTrue(today.contains("onViewCreated.LogsScreen"))

        list.getChildAt(old).findViewById<View>(R.id.buttonView)!!.performClick()
        AppRunner.settle(realMillis = 1000)
        // The viewer shows each line of the file followed by an empty line.
        assertEquals("first line\n\nsecond line\n\n", logs.requireView().findViewById<TextView>(R.id.textLog)!!.text.toString())
        // Back closes the open log but stays on the logs screen.
        activity.onBackPressedDispatcher.onBackPressed()
        AppRunner.settle(realMillis = 1000)
        assertFalse(logs.requireView().findViewById<View>(R.id.layoutLog)!!.isShown)

        list.getChildAt(old).findViewById<View>(R.id.buttonSend)!!.performClick()
        AppRunner.settle(realMillis = 3000) { list.childCount == 1 }
        // The upload carries the file's raw text, and sending deletes the file, leaving one row.
        assertEquals("first line\nsecond line\n", AppRunner.backend.uploadedLogs["log-old.txt"])
        assertFalse(File(FileLogger.getLogDirectory(), "log-old.txt").exists())

        // Only today's file remains, at index 0. Deleting it empties the list and shows the
        // no-logs text.
        list.getChildAt(0).findViewById<View>(R.id.buttonDelete)!!.performClick()
        AppRunner.settle(realMillis = 2000) { list.childCount == 0 }
        assertEquals(0, list.childCount)
        assertTrue(logs.requireView().findViewById<View>(R.id.textNoLogs)!!.isShown)
    }
}
