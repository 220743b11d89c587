/*
 * Opens the app signed in through preferences, switches the main screen to its homework tab, and
 * checks the homework list for user 2 and for a user with none. openHomeworkTab waits for the main
 * screen's content before clicking the tab, because the tab bar belongs to that screen. The list
 * is checked by its adapter's item count, which covers items that are not laid out, and through
 * view holders for row content.
 */
package com.synoza.ui.main.tabs.homework

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The homework tab of the main screen, for Olena, who has 28 homeworks, one still to do. */
@RunWith(RobolectricTestRunner::class)
class HomeworkTabTest {
    /**
     * Set by openHomeworkTab, which every test calls first.
     */
    private lateinit var activity: MainActivity

    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /**
     * Null until the main screen and its view exist, so it can be polled.
     */
    private fun list() = mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerHomeworkList)

    private fun openHomeworkTab(token: String = "token-olena", userId: Int = 2) {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        // Ready once layoutContent shows; the null-checked chain keeps the predicate false until
        // then.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        mainScreen()!!.binding.tabItemHomework.performClick()
        AppRunner.settle(realMillis = 300)
    }

    @Test
    fun homeworksPageInAsTheListScrolls() {
        openHomeworkTab()
        // The tab opens on the to-do filter, where user 2 has one item.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 1 }
        // To do: the one pending exercise, with its question.
        val pending = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Translate: good morning", pending.findViewById<TextView>(R.id.textQuestion)!!.text.toString())

        // The all filter loads the first page, 20 of the 28.
        mainScreen()!!.view!!.findViewById<View>(R.id.textTabAll)!!.performClick()
        // The wait uses >= so that a page arriving between polls still ends it; the exact count is
        // then checked on its own.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()!!.adapter!!.itemCount >= 20 }
        assertEquals(20, list()!!.adapter!!.itemCount)
        // Scrolling to the end asks for the next page: the other 8.
        list()!!.scrollToPosition(19)
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()!!.adapter!!.itemCount == 28 }
        assertEquals(28, list()!!.adapter!!.itemCount)
        // With items in the list, the empty message stays hidden.
        assertFalse(mainScreen()!!.view!!.findViewById<View>(R.id.noHomework)!!.isShown)
    }

    @Test
    fun aUserWithoutHomeworkSeesTheEmptyList() {
        // User 3 has no homework, so the empty message must show and the adapter must hold
        // nothing.
        openHomeworkTab(token = "token-ivan", userId = 3)
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { mainScreen()!!.view!!.findViewById<View>(R.id.noHomework)!!.isShown }
        assertTrue(mainScreen()!!.view!!.findViewById<View>(R.id.noHomework)!!.isShown)
        assertEquals(0, list()!!.adapter!!.itemCount)
    }
}
