package com.synoza.ui.auth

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

    private fun destination() = activity.navHostFragment.navController.currentDestination?.id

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
        AppRunner.settle(realMillis = 3000) { destination() != R.id.checkEmailScreen }
    }

    @Test
    fun knownEmailLeadsToLoginAndInvitedToRegistration() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        assertEquals(R.id.loginScreen, destination())

        activity.onBackPressedDispatcher.onBackPressed()
        AppRunner.settle(realMillis = 500)
        checkEmail("petro@academy.example")
        assertEquals(R.id.registrationScreen, destination())
        assertEquals("Petro Bondar", view<EditText>(R.id.editName).text.toString())
    }

    @Test
    fun unknownAccountShowsItsPopupAndABadEmailIsRefused() {
        openCheckEmail()
        checkEmail("nobody")
        assertEquals(View.VISIBLE, view<View>(R.id.emailError).visibility)
        assertEquals(R.id.checkEmailScreen, destination())

        checkEmail("nobody@elsewhere.example")
        assertEquals(R.id.checkEmailScreen, destination())
        assertTrue(activity.supportFragmentManager.fragments.any { it is UnknownAccountDialog })
    }

    @Test
    fun wrongPasswordShowsTheBackendsErrorAndStoresNothing() {
        openCheckEmail()
        checkEmail("anna@academy.example")
        type(R.id.editPassword, "wrong-one")
        click(R.id.buttonLogin)
        AppRunner.settle(realMillis = 3000) { view<View>(R.id.buttonLogin).isEnabled }
        val snackbarText = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Wrong email or password", snackbarText?.text.toString())
        assertEquals("", AppPrefs.authToken)
        assertNull(AppRunner.backend.lastHeaders["authorization"])
    }
}
