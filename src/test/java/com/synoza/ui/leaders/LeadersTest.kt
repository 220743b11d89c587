/*
 * Checks the leader board screen. openLeaders reaches it either through the home tab's rank button
 * or by navigating with the user-info argument set to false, and it returns the board's
 * RecyclerView. The tests read leader names from that list's laid-out rows and type into its
 * search field. They then look for a UserInfoPopup among the activity's fragments, which appears
 * when a row is tapped and user info is allowed.
 */
package com.synoza.ui.leaders

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.my_space.MySpaceApp
import com.synoza.ui.my_space.MySpaceApp.current
import leaders.UserInfoPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import start.AppRunner

/** The leader board, its search and a leader's info. */
@RunWith(RobolectricTestRunner::class)
class LeadersTest {

    /** Opens the board from the home tab's rank, as the user's subject allows leaders' info, or without their info. */
    private fun openLeaders(openUserInfo: Boolean): RecyclerView {
        MySpaceApp.openMainScreen()
        // The screen before the board, so that waitForContent can tell when a new screen has
        // replaced it.
        val from = current()
        val rank = { MySpaceApp.activity.findViewById<View>(R.id.buttonRank) }
        // With user info, the rank button is waited for and then tapped; without it, the board is
        // opened directly with false for the argument that allows leaders' info.
        if (openUserInfo) {
            AppRunner.settle(realMillis = 5000, stepMillis = 100) { rank()?.isShown == true }
            rank()!!.performClick()
        } else MySpaceApp.activity.navHostFragment.navController.navigate(
            R.id.leadersScreen, bundleOf("ARG_SUBJECT_OPEN_USER_INFO_ENABLED" to false)
        )
        MySpaceApp.waitForContent(from)
        // requireView and !! fail the test here if the board has no view or no list.
        return current()!!.requireView().findViewById(R.id.recyclerLeaders)!!
    }

    /**
     * Only rows the RecyclerView has laid out are its children, so this reads the visible names in
     * on-screen order, not every adapter item.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString() }

    /**
     * The popup lives in the activity's own fragment manager, so it is looked for there; the
     * result is null when none is open.
     */
    private fun popup() = MySpaceApp.activity.supportFragmentManager.fragments.filterIsInstance<UserInfoPopup>().firstOrNull()

    @Test
    fun theBoardIsSearchedAndALeaderOpensTheirInfo() {
        val list = openLeaders(openUserInfo = true)
        // The board lists the leaders in this order, with 120 points on the first row.
        assertEquals(listOf("Maria Tkachenko", "Ivan Melnyk", "Olena Shevchenko", "Taras Lysenko"), list.names())
        assertEquals("120", list.getChildAt(0).findViewById<TextView>(R.id.textPoints)!!.text.toString())

        // The lower-case query still matches the name, so the search ignores case; the 500 ms wait
        // lets the list filter again.
        current()!!.requireView().findViewById<EditText>(R.id.editTextSearchInList)!!.setText("melnyk")
        AppRunner.settle(realMillis = 500)
        assertEquals(listOf("Ivan Melnyk"), list.names())
        // Only the name is searched.
        current()!!.requireView().findViewById<EditText>(R.id.editTextSearchInList)!!.setText("points")
        AppRunner.settle(realMillis = 500)
        assertEquals(emptyList<String>(), list.names())

        // Clearing the query brings every leader back, so child 0 is once more the first leader.
        current()!!.requireView().findViewById<EditText>(R.id.editTextSearchInList)!!.setText("")
        AppRunner.settle(realMillis = 500)
        list.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 3000) { popup()?.view?.isShown == true }
        val view = popup()!!.requireView()
        assertEquals("Maria Tkachenko", view.findViewById<TextView>(R.id.userName)!!.text.toString())
        // Only the fields Maria made public show: her phone and her link, not her email.
        assertEquals("+380509998877", view.findViewById<TextView>(R.id.userPhone)!!.text.toString())
        assertTrue(view.findViewById<View>(R.id.userSocial)!!.isShown)
        assertFalse(view.findViewById<View>(R.id.userEmail)!!.isShown)
        assertEquals("I lead the speaking club.", view.findViewById<TextView>(R.id.userAbout)!!.text.toString())

        // The device rotates (the new window's first frame comes at once): the popup comes back with her info.
        ShadowChoreographer.setPaused(false)
        AppRunner.settle(realMillis = 100)
        // recreate() builds a new activity; storing it in MySpaceApp.activity lets popup() and
        // current() read the new one.
        MySpaceApp.activity = MySpaceApp.controller.recreate().get()
        ShadowChoreographer.setPaused(true)
        AppRunner.settle(realMillis = 3000) { popup()?.view?.isShown == true }
        assertEquals("Maria Tkachenko", popup()!!.requireView().findViewById<TextView>(R.id.userName)!!.text.toString())
    }

    @Test
    fun withoutUserInfoALeaderOpensNothing() {
        val list = openLeaders(openUserInfo = false)
        // The second row is tapped, and a second later no popup is among the activity's fragments.
        list.getChildAt(1).performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(null, popup())
    }
}
