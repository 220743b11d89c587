/*
 * Robolectric tests of the main screen. openMainScreen writes a token, user, company and subject
 * into the default shared preferences, launches MainActivity through AppRunner and waits for the
 * screen's content layout to be visible. The tests then read the current tab, which tab items are
 * shown and the homework badge, and check which tagged child fragment is visible after a tab is
 * tapped.
 */
package com.synoza.ui.main

import android.content.Context
import android.view.View
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The main screen as the app opens it for a signed-in user with a subject. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var activity: MainActivity

    /**
     * Null until the nav host's primary fragment is the main screen.
     */
    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /** Signs Olena (or the user of token) in (the backend stand-in knows her token) and opens the app on the main screen. */
    private fun openMainScreen(token: String = "token-olena", userId: Int = 2) {
        // The session is committed before launch so it is in place when the activity starts.
        // commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        // A visible content layout marks the end of the main screen's loading. The later pause
        // lets the tabs settle.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        AppRunner.settle(realMillis = 500)
    }

    @Test
    fun tabsFollowTheUserInfoAndOpenTheirPages() {
        openMainScreen()
        val screen = mainScreen()!!
        // A fresh launch opens on the home tab.
        assertEquals(MainScreen.MainTab.HOME, screen.currentTab)
        assertTrue(screen.binding.tabItemDictionary.isShown)
        assertTrue(screen.binding.tabItemEvents.isShown)
        // The homework badge shows the backend's count of unwatched homeworks.
        assertEquals("2", screen.binding.tabItemHomework.findViewById<TextView>(R.id.badgeTextView)!!.text.toString())

        screen.binding.tabItemEvents.performClick()
        AppRunner.settle(realMillis = 300)
        assertEquals(MainScreen.MainTab.EVENTS, screen.currentTab)
        // Tabs switch by hiding and showing fragments kept under their tags, so the home fragment
        // still exists, only hidden.
        assertTrue(screen.childFragmentManager.findFragmentByTag("EVENTS")!!.isHidden.not())
        assertTrue(screen.childFragmentManager.findFragmentByTag("HOME")!!.isHidden)

        screen.binding.tabItemHome.performClick()
        AppRunner.settle(realMillis = 300)
        assertFalse(screen.childFragmentManager.findFragmentByTag("HOME")!!.isHidden)
    }

    @Test
    fun theHomeworkBadgeCountsTheUsersOwnHomeworks() {
        // Marta has no homework: no count shows next to it.
        openMainScreen(token = "token-marta", userId = 8)
        // Extra time, so that a count arriving late would have shown before the badge is checked.
        AppRunner.settle(realMillis = 1000)
        assertFalse(mainScreen()!!.binding.tabItemHomework.findViewById<View>(R.id.badgeTextView)!!.isShown)
    }
}
