/*
 * Drives the start of the app: it launches the activity, reaches the check-email screen, enters an
 * email and password, and waits on the login screen for the subject list. It keeps the
 * `ActivityController` created by `openCheckEmail`. `activity`, `destination` and `view` all read
 * through it, so `openCheckEmail` or `signIn` must run first. The row helpers read the children
 * that a RecyclerView currently has attached.
 */
package com.synoza.ui.select_subject

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.android.controller.ActivityController
import start.AppRunner

/** Drives the app from its start to the subject selection, as a user signs in. */
class SubjectScreens {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /**
     * This is null while the nav controller has no destination.
     */
    fun destination() = activity.navHostFragment.navController.currentDestination?.id

    /**
     * Throws when no view with this id is in the activity's hierarchy.
     */
    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    fun openCheckEmail() {
        controller = AppRunner.launch()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { destination() == R.id.checkEmailScreen }
        assertEquals(R.id.checkEmailScreen, destination())
    }

    /** Signs in with the password and waits for the subjects to be listed. */
    fun signIn(email: String, password: String) {
        openCheckEmail()
        view<EditText>(R.id.editEmail).setText(email)
        view<View>(R.id.buttonCheck).performClick()
        AppRunner.settle(realMillis = 3000) { destination() == R.id.loginScreen }
        view<EditText>(R.id.editPassword).setText(password)
        view<View>(R.id.buttonLogin).performClick()
        // Waiting for the destination alone could leave the list still empty, so the wait also
        // needs at least one adapter item.
        AppRunner.settle(realMillis = 5000) { destination() == R.id.selectSubjectScreen && itemCount(R.id.recyclerSubjects) > 0 }
        assertEquals(R.id.selectSubjectScreen, destination())
    }

    /**
     * Returns 0 while the list or its adapter is missing, so it can be polled before the screen is
     * built.
     */
    fun itemCount(recyclerId: Int) = activity.findViewById<RecyclerView>(recyclerId)?.adapter?.itemCount ?: 0

    /** The list's row views. */
    fun rows(recyclerId: Int): List<View> {
        val recycler = view<RecyclerView>(recyclerId)
        // These are only the children laid out on screen, not every adapter item, so off-screen
        // rows are missing.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

    /**
     * Throws NoSuchElementException when no shown row has this name.
     */
    fun clickSubject(name: String) = rows(R.id.recyclerSubjects).first { text(it, R.id.textName) == name }.performClick()

    /**
     * This is null when no snackbar is shown.
     */
    fun snackbarText() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
