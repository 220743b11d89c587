/*
 * Picks Ukrainian in the languages view, once from the drawer after a subject is chosen and once
 * on the check-email screen. It then waits until Ukrainian texts are shown and checks the stored
 * preference and the locale header sent to the backend. Navigation goes through `SubjectScreens`.
 * `pick` also checks each row's text width before it clicks.
 */
package com.synoza.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import app.config.AppLanguage
import app.data2.AppPrefs
import com.studyless.R
import com.synoza.ui.select_subject.SubjectScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

/** Picking a language stores it and shows the app again in it. */
@RunWith(RobolectricTestRunner::class)
class LanguagesViewTest {
    private val app = SubjectScreens()

    /** AppPrefs keeps the language for the process, which the tests share. */
    @After
    fun backToEnglish() {
        AppPrefs.language = AppLanguage.ENGLISH
    }

    /**
     * Throws when the parent has no languages view, or when no row has this name.
     */
    private fun pick(languagesViewParent: View, name: String) {
        val languages = languagesViewParent.findViewById<View>(R.id.languagesView)!!
        val recycler = languages.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerLanguages)!!
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        // Each name has its item's whole width, in the horizontal list (a quarter of the width each) and in the drawer.
        rows.forEach { row -> assertEquals(row.width - row.paddingLeft - row.paddingRight, row.findViewById<View>(R.id.textLanguage)!!.width) }
        rows.first { app.text(it, R.id.textLanguage) == name }.performClick()
    }

    /**
     * Unlike the profile helper, this stops at the first view that isn't shown and skips its whole
     * subtree.
     */
    private fun shownTexts() = buildList {
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(app.activity.window.decorView)
    }

    @Test
    fun theLanguageButtonOpensTheDrawerAndThePickedLanguageIsShown() {
        app.signIn("taras.melnyk@academy.example", "secret4")
        app.clickSubject("Business English")
        AppRunner.settle(realMillis = 3000) { app.destination() == R.id.offersListScreen }

        app.view<View>(R.id.buttonLanguage).performClick()
        val drawer = app.activity.binding!!.drawer
        // The drawer slides in frame by frame, as the screen is drawn.
        val frame = Canvas(Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888))
        // Each poll draws the whole window once before checking whether the drawer is open.
        AppRunner.settle(realMillis = 2000) { app.activity.window.decorView.draw(frame); drawer.isDrawerOpen(app.activity.binding!!.drawerContent) }
        assertTrue(drawer.isDrawerOpen(app.activity.binding!!.drawerContent))

        pick(app.activity.binding!!.drawerContent, "Українська")
        // The app must return to the offers list and show a Ukrainian title, which proves the
        // screen was built again in the new language.
        AppRunner.settle(realMillis = 3000) { app.destination() == R.id.offersListScreen && "Пропозиції" in shownTexts() }

        assertEquals("uk", AppPrefs.prefs.getString("language", null))
        // Picking a language also closes the drawer.
        assertFalse(app.activity.binding!!.drawer.isDrawerOpen(app.activity.binding!!.drawerContent))
        assertEquals(R.id.offersListScreen, app.destination())
        // The message argument prints every shown text if the check fails.
        assertTrue(shownTexts().toString(), "Пропозиції" in shownTexts())
    }

    @Test
    fun theCheckEmailScreenTakesTheLanguageAndSendsItToTheBackend() {
        app.openCheckEmail()
        // This gives the languages view time to be laid out before `pick` compares widths.
        AppRunner.settle(realMillis = 500)
        pick(app.activity.window.decorView, "Українська")
        AppRunner.settle(realMillis = 3000) { "Увійдіть за своєю поштою" in shownTexts() }
        assertTrue(shownTexts().toString(), "Увійдіть за своєю поштою" in shownTexts())

        app.view<android.widget.EditText>(R.id.editEmail).setText("anna@academy.example")
        app.view<View>(R.id.buttonCheck).performClick()
        AppRunner.settle(realMillis = 3000) { app.destination() == R.id.loginScreen }
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Введіть свій пароль", "Увійти", "Назад")))
        // The email check was sent with the locale header set to "uk".
        assertEquals("uk", AppRunner.backend.lastHeaders["locale"])
    }
}
