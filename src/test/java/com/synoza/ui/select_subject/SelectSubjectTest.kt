/*
 * Signs in through `SubjectScreens`, then checks subject choice and logout in the shown screens,
 * in `AppPrefs` and in the state that `AppRunner.backend` records. Every test starts from
 * `signIn`, which launches a fresh activity. The refusal test also calls the API directly with the
 * signed-in session, bypassing the UI.
 */
package com.synoza.ui.select_subject

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data2.AppPrefs
import com.studyless.R
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ChangeSubjectRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** Choosing a subject, as the app runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SelectSubjectTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own controller.
     */
    private val app = SubjectScreens()

    @Test
    fun choosingAnOpenSubjectStoresItInTheBackendAndThePrefs() {
        app.signIn("anna@academy.example", "secret1")
        // `rows` returns only the attached children, so all three subjects must be laid out at
        // once for this list to match.
        val names = app.rows(R.id.recyclerSubjects).map { app.text(it, R.id.textName) }
        assertEquals(listOf("English for Beginners", "Business English", "Ukrainian Literature"), names)

        app.clickSubject("English for Beginners")
        AppRunner.settle(realMillis = 3000) { app.destination() == R.id.mainScreen }
        assertEquals(R.id.mainScreen, app.destination())
        // The backend and the preferences must both hold the same subject id after the click.
        assertEquals(10, AppRunner.backend.subjectOf("anna@academy.example"))
        assertEquals(10, AppPrefs.prefs.getInt("subject_id", -1))
    }

    @Test
    fun aSubjectToBuyIsNotChosenAndTheBackendRefusesIt() {
        app.signIn("iryna@academy.example", "secret3")
        val locked = app.rows(R.id.recyclerSubjects).first { app.text(it, R.id.textName) == "Ukrainian Literature" }
        // A subject that must be bought shows this label in its row.
        assertEquals("Buy it to open", app.text(locked, R.id.textLocked))

        app.clickSubject("Ukrainian Literature")
        // There is no condition here, so the click gets a full second to navigate or call the
        // backend before the test checks that neither happened.
        AppRunner.settle(realMillis = 1000)
        assertEquals(R.id.selectSubjectScreen, app.destination())
        assertEquals(-1, AppRunner.backend.subjectOf("iryna@academy.example"))

        // `runCatching` keeps the failure, and the cast to `ApiException` fails the test if the
        // call succeeded. One id is refused with 403 and the other is answered with 404.
        val refused = runCatching { runBlocking { callApi { App.instance.apiService.changeSubject(ChangeSubjectRequest(12)) } } }
        assertEquals(403, (refused.exceptionOrNull() as ApiException).statusCode)
        val unknown = runCatching { runBlocking { callApi { App.instance.apiService.changeSubject(ChangeSubjectRequest(99)) } } }
        assertEquals(404, (unknown.exceptionOrNull() as ApiException).statusCode)
        // Neither refused call may change the value stored for this user.
        assertEquals(-1, AppRunner.backend.subjectOf("iryna@academy.example"))
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToCheckEmail() {
        app.signIn("iryna@academy.example", "secret3")
        app.view<View>(R.id.buttonExit).performClick()
        AppRunner.settle(realMillis = 300)
        // Exit first asks for confirmation, and the cast fails if the latest dialog isn't an
        // AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to log out?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { app.destination() == R.id.checkEmailScreen }

        assertEquals(R.id.checkEmailScreen, app.destination())
        // After logout the token reads as empty and the user id reads as -1.
        assertEquals("", AppPrefs.authToken)
        assertEquals(-1, AppPrefs.userId)
    }
}
