package com.synoza.ui.main.tabs.home

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.clicks.NewsPopupFragment
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The home tab of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var activity: MainActivity

    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    private fun homeFragment() = mainScreen()?.childFragmentManager?.findFragmentByTag("HOME")
        ?.childFragmentManager?.findFragmentByTag("HOME") as? HomeFragment

    private fun texts(recycler: RecyclerView) = (0 until recycler.childCount).map {
        recycler.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString()
    }

    private fun recycler(id: Int) = homeFragment()!!.requireView().findViewById<RecyclerView>(id)!!

    private fun open(token: String, userId: Int, newsSeen: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).putBoolean("news_displayed", newsSeen).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            (homeFragment()?.view?.findViewById<RecyclerView>(R.id.recyclerBranches)?.childCount ?: 0) > 0
        }
        AppRunner.settle(realMillis = 500)
    }

    @Test
    fun levelsAndBranchesShowAndChoosingALevelShowsItsBranches() {
        open("token-olena", 2)
        assertEquals(listOf("Starter", "Explorer", "Master"), texts(recycler(R.id.recyclerLevels)))
        assertEquals(listOf("Greetings", "Numbers", "Travel", "Business talk"), texts(recycler(R.id.recyclerBranches)))
        val home = homeFragment()!!.requireView()
        // Until a level is chosen, the header shows the points of the last open one.
        assertEquals("0 / ", home.findViewById<TextView>(R.id.textLevelHavePoints)!!.text.toString())
        // The locked level shows its lock; an open one of an active user does not.
        val levels = recycler(R.id.recyclerLevels)
        assertEquals(View.VISIBLE, levels.getChildAt(2).findViewById<View>(R.id.imageLock)!!.visibility)
        assertEquals(View.GONE, levels.getChildAt(0).findViewById<View>(R.id.imageLock)!!.visibility)
        val branches = recycler(R.id.recyclerBranches)
        assertEquals("40%", branches.getChildAt(1).findViewById<TextView>(R.id.textPercent)!!.text.toString())

        levels.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 1500) { texts(recycler(R.id.recyclerBranches)).size == 2 }
        assertEquals(listOf("Greetings", "Numbers"), texts(recycler(R.id.recyclerBranches)))
        assertEquals("45 / ", home.findViewById<TextView>(R.id.textLevelHavePoints)!!.text.toString())
        assertEquals(1, homeFragment()!!.getViewModel().selectedId.value)

        recycler(R.id.recyclerLevels).getChildAt(1).performClick()
        AppRunner.settle(realMillis = 1500) { texts(recycler(R.id.recyclerBranches)) == listOf("Travel") }
        assertEquals(listOf("Travel"), texts(recycler(R.id.recyclerBranches)))
        // The company style came with the data.
        assertEquals(android.graphics.Color.parseColor("#1B7F5C"), activity.window.statusBarColor)
    }

    @Test
    fun newsPopupOpensOnceWithTheBackendsNews() {
        open("token-olena", 2, newsSeen = false)
        AppRunner.settle(realMillis = 3000) {
            activity.supportFragmentManager.fragments.any { it is NewsPopupFragment && it.view?.findViewById<RecyclerView>(R.id.recyclerNews)?.childCount ?: 0 > 0 }
        }
        val popup = activity.supportFragmentManager.fragments.filterIsInstance<NewsPopupFragment>().single()
        val news = popup.requireView().findViewById<RecyclerView>(R.id.recyclerNews)!!
        assertEquals("New course: Business English", news.getChildAt(0).findViewById<TextView>(R.id.textName)!!.text.toString())
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("news_displayed", false))
        assertNotNull(popup)
    }
}
