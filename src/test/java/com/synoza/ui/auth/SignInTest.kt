/*
 * Drives the sign-in flow in MainActivity against AppRunner.backend. openCheckEmail launches with
 * no session, and checkEmail types an address and waits for navigation away. logIn types a
 * password and waits until the login button is enabled again or gone. The tests follow where each
 * email leads and which headers the backend saw on the last request. They also check how the
 * registration and reset forms show their errors, and that the token saved in AppPrefs is the one
 * later requests carry. The view helpers use !!, so a missing view fails at once.
 */
package com.synoza.ui.auth

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.data2.AppPrefs
import com.studyless.R
import com.synoza.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priviria.UnknownAccountDialog
import start.AppRunner

/** The sign-in screens as the app runs them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var activity: MainActivity

    /**
     * Null when the controller has no current destination.
     */
    private fun destination() = activity.navHostFragment.navController.currentDestination?.id

    /**
     * Searches the whole activity and fails at once if the id is not found.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun click(id: Int) {
        view<View>(id).performClick()
    }

    /** Opens the app without a session and waits for the check email screen. */
    private fun openCheckEmail() {
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { destination() == R.id.checkEmailScreen }
        assertEquals(R.id.checkEmailScreen, destination())
    }

    private fun checkEmail(email: String) {
        type(R.id.editEmail, email)
        click(R.id.buttonCheck)
        // For emails that stay on this screen, the wait just runs out after 3000 ms.
        AppRunner.settle(realMillis = 3000) { destination() != R.id.checkEmailScreen }
    }

    @Test
    fun knownEmailLeadsToLoginAndInvitedToRegistration() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        assertEquals(R.id.loginScreen, destination())
        val headers = AppRunner.backend.lastHeaders
        // Every request carries company-id, locale, device and timezoneoffset headers, and the
        // device value begins with the platform and package name.
        assertEquals("1772", headers["company-id"])
        assertEquals("en", headers["locale"])
        assertTrue(headers.getValue("device").startsWith("android/com.studyless/"))
        assertTrue(headers.containsKey("timezoneoffset"))

        // Back press returns to the check email screen for the second address.
        activity.onBackPressedDispatcher.onBackPressed()
        AppRunner.settle(realMillis = 500)
        checkEmail("petro@academy.example")
        assertEquals(R.id.registrationScreen, destination())
        // The registration form comes filled in with the name the backend holds for this email.
        assertEquals("Petro Bondar", view<EditText>(R.id.editName).text.toString())
    }

    @Test
    fun unknownAccountShowsItsPopupAndABadEmailIsRefused() {
        openCheckEmail()
        // An entry with no domain is refused on the screen itself: the email error shows and no
        // navigation happens.
        checkEmail("nobody")
        assertEquals(View.VISIBLE, view<View>(R.id.emailError).visibility)
        assertEquals(R.id.checkEmailScreen, destination())

        // A well-formed but unknown address keeps the screen and opens UnknownAccountDialog on
        // top.
        checkEmail("nobody@elsewhere.example")
        assertEquals(R.id.checkEmailScreen, destination())
        assertTrue(activity.supportFragmentManager.fragments.any { it is UnknownAccountDialog })
    }

    @Test
    fun registrationFormShowsEachErrorUnderItsFieldAndSendsNothing() {
        openCheckEmail()
        checkEmail("petro@academy.example")
        // The phone and password are too short and the repeat differs. The name is already filled,
        // so its error stays hidden.
        type(R.id.editPhone, "12")
        type(R.id.editPassword, "abc")
        type(R.id.editPasswordRepeat, "abd")
        click(R.id.buttonRegistration)
        AppRunner.settle(realMillis = 300)
        assertEquals(View.GONE, view<View>(R.id.nameError).visibility)
        assertEquals(activity.getString(R.string.validation_phone_not_valid), view<TextView>(R.id.phoneError).text.toString())
        assertEquals(activity.getString(R.string.validation_password_short), view<TextView>(R.id.passwordError).text.toString())
        assertEquals(R.id.registrationScreen, destination())
        assertEquals("petro@academy.example", view<EditText>(R.id.editEmail).text.toString())
        // No token is stored, so the form sent no successful registration.
        assertEquals("", AppPrefs.authToken)
    }

    @Test
    fun registrationWithAValidFormSignsTheNewUserIn() {
        openCheckEmail()
        checkEmail("petro@academy.example")
        type(R.id.editPhone, "+380501112233")
        type(R.id.editPassword, "petro-pass")
        type(R.id.editPasswordRepeat, "petro-pass")
        click(R.id.buttonRegistration)
        AppRunner.settle(realMillis = 3000) { destination() == R.id.selectSubjectScreen }
        assertEquals(R.id.selectSubjectScreen, destination())
        // The backend records the new user with subject -1, which matches the subject choice
        // screen shown.
        assertEquals(-1, AppRunner.backend.subjectOf("petro@academy.example"))
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.lastHeaders["authorization"] != null }
        // The authorization header holds the stored token exactly as it is, with no prefix.
        assertEquals(AppPrefs.authToken, AppRunner.backend.lastHeaders["authorization"])
    }

    @Test
    fun loginStoresTheTokenThatLaterCallsCarry() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        logIn("secret1")
        AppRunner.settle(realMillis = 3000) { destination() == R.id.selectSubjectScreen }
        assertEquals(R.id.selectSubjectScreen, destination())
        assertTrue(AppPrefs.authToken.isNotEmpty())
        // The subject list was asked for with the stored token.
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.lastHeaders["authorization"] != null }
        assertEquals(AppPrefs.authToken, AppRunner.backend.lastHeaders["authorization"])
    }

    private fun logIn(password: String) {
        type(R.id.editPassword, password)
        click(R.id.buttonLogin)
        // Waits while the button is disabled. Once the screen has gone, findViewById gives null
        // and the elvis ends the wait.
        AppRunner.settle(realMillis = 3000) { activity.findViewById<View>(R.id.buttonLogin)?.isEnabled ?: true }
    }

    /**
     * On a null text, toString gives "null", so a missing snackbar fails the equality check with a
     * readable value.
     */
    private fun snackbarText() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString()

    @Test
    fun wrongPasswordShowsTheBackendsErrorAndStoresNothing() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        logIn("wrong-one")
        assertEquals("Wrong email or password", snackbarText())
        assertEquals("", AppPrefs.authToken)
        // No request carried an authorization header, so nothing was sent as signed in.
        assertNull(AppRunner.backend.lastHeaders["authorization"])
    }

    @Test
    fun passwordResetLinkSetsTheNewPasswordAndTheOldIsRefused() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        click(R.id.buttonPasswordReset)
        AppRunner.settle(realMillis = 500)
        click(R.id.buttonRequestPasswordReset)
        // Waits until the backend has recorded a reset token for the email.
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.sentResetTokens.isNotEmpty() }
        val token = AppRunner.backend.sentResetTokens.getValue("anna@academy.example")

        // The user opens the link of the reset email.
        activity = AppRunner.launch(Intent(Intent.ACTION_VIEW, Uri.parse("studyless://passwordReset?token=$token"))).get()
        AppRunner.settle(realMillis = 1000) { destination() == R.id.passwordResetScreen }
        type(R.id.editPassword, "newSecret")
        type(R.id.editPasswordRepeat, "other")
        click(R.id.buttonPasswordReset)
        // The mismatched repeat shows its error without any request being made, so no wait is
        // needed.
        assertEquals(View.VISIBLE, view<View>(R.id.repeatPasswordError).visibility)
        type(R.id.editPasswordRepeat, "newSecret")
        click(R.id.buttonPasswordReset)
        // The backend drops the token once it has been used, and that is what ends this wait.
        AppRunner.settle(realMillis = 3000) { AppRunner.backend.sentResetTokens.isEmpty() }
        AppRunner.settle(realMillis = 200)
        assertEquals(activity.getString(R.string.password_reset_change_success), snackbarText())

        openCheckEmail()
        checkEmail("anna@academy.example")
        logIn("secret1")
        // The old password is refused once the reset has gone through.
        assertEquals("Wrong email or password", snackbarText())
        logIn("newSecret")
        AppRunner.settle(realMillis = 1000) { destination() == R.id.selectSubjectScreen }
        assertEquals(R.id.selectSubjectScreen, destination())
    }
}
