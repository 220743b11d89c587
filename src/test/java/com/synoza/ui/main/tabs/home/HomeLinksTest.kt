/*
 * Robolectric tests of two links on the home tab: the rank button, which opens the leaders screen,
 * and a draggable button, which opens my space. openHome writes a session with news_displayed set,
 * launches the activity and waits for the branch list. home finds the HomeFragment nested under a
 * HOME tag inside the main screen's HOME fragment. The my space test feeds the button hand-built
 * touch events to tell a drag apart from a tap.
 */
package com.synoza.ui.main.tabs.home

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.leaders.LeadersScreen
import com.synoza.ui.main.MainScreen
import com.synoza.ui.my_space.MySpaceScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** The home tab's ways on to the leaders (the rank button) and to my space (the floating button). */
@RunWith(RobolectricTestRunner::class)
class HomeLinksTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * The HOME tag appears twice because the main screen's home fragment holds its own child under
     * the same tag.
     */
    private fun home() = (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")
        ?.childFragmentManager?.findFragmentByTag("HOME") as? HomeFragment

    private fun openHome(token: String = "token-olena", userId: Int = 2) {
        // news_displayed is set to true before launch. The other values form the same session as
        // in the other main screen tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId).putBoolean("news_displayed", true)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        // Laid-out branch rows mark the home tab as loaded.
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            (home()?.view?.findViewById<RecyclerView>(R.id.recyclerBranches)?.childCount ?: 0) > 0
        }
        AppRunner.settle(realMillis = 500)
    }

    @Test
    fun theRankButtonOpensTheLeaders() {
        openHome()
        val rank = home()!!.requireView().findViewById<View>(R.id.buttonRank)!!
        assertTrue(rank.isShown)
        rank.performClick()
        AppRunner.settle(realMillis = 1000)
        assertTrue(top() is LeadersScreen)
    }

    @Test
    fun aUserWhoseConfigHidesTheRankSeesNoRankButton() {
        // The second user's config hides the rank button: it is GONE, not just invisible.
        openHome("token-taras", 4)
        assertEquals(View.GONE, home()!!.requireView().findViewById<View>(R.id.buttonRank)!!.visibility)
    }

    @Test
    fun aTapOnTheMySpaceButtonOpensMySpace() {
        openHome()
        val button = home()!!.requireView().findViewById<View>(R.id.buttonMySpace)!!
        assertTrue(button.isShown)
        // One down time is shared by every event of a gesture, while each event's own time is the
        // current uptime, so the waits between calls lengthen the gesture.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float, afterMillis: Long = 0) {
            AppRunner.settle(realMillis = afterMillis)
            // x stays at 10 and y is in the button's own coordinates. The last argument is a meta
            // state of 0.
            button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 10f, y, 0))
        }
        // A finger held on the button drags it 50 px down, and it stays there.
        val startY = button.translationY
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Moving 50 px after half a second makes this a drag, not a tap.
        touch(MotionEvent.ACTION_MOVE, 60f, afterMillis = 500)
        touch(MotionEvent.ACTION_UP, 60f)
        AppRunner.settle(realMillis = 500)
        // The button moved with the finger's 50 px, within half a pixel, and no navigation took
        // place.
        assertEquals(startY + 50f, button.translationY, 0.5f)
        assertTrue(top() is MainScreen)
        // A quick tap opens my space.
        touch(MotionEvent.ACTION_DOWN, 10f)
        // An up after 80 ms at the same spot counts as a tap.
        touch(MotionEvent.ACTION_UP, 10f, afterMillis = 80)
        AppRunner.settle(realMillis = 1000)
        assertTrue(top() is MySpaceScreen)
    }
}
