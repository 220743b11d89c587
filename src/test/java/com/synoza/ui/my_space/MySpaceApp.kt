/*
 * Shared steps for the my-space tests: open the signed-in app at the main screen, move on to other
 * destinations and wait until each new screen shows its content, and drag a view with touch
 * events. The object holds the launched activity and its controller, so openMainScreen must run
 * before anything that reads them. Screens are told apart by identity: a wait ends only when the
 * primary navigation fragment is a different instance from the one before and its layoutContent is
 * visible.
 */
package com.synoza.ui.my_space

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import start.AppRunner

/** The app opened signed in on the main screen, as MainScreenTest opens it, and the way on to my space. */
object MySpaceApp {
    lateinit var activity: MainActivity
    lateinit var controller: ActivityController<MainActivity>

    fun current(): Fragment? = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /** Signs the user in (a token the backend stand-in knows) and opens the main screen; the tips are seen already. */
    fun openMainScreen(token: String = "token-olena", userId: Int = 2) {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        // Both hints are marked as seen, so they do not open over the screens under test.
        app.getSharedPreferences("tiny_targets", Context.MODE_PRIVATE).edit()
            .putBoolean("MY_SPACE_GAUGE_POPUP", true).putBoolean("TRAINING_SWIPE_HINT", true).commit()
        // Animation frames come as the clock moves, not all at once.
        ShadowChoreographer.setPaused(true)
        controller = AppRunner.launch()
        activity = controller.get()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            (current() as? MainScreen)?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
    }

    /** Goes on to the screen of the destination and waits for its content. */
    fun navigate(actionOrDestination: Int) {
        // Taken before navigating, since the current fragment changes with navigate.
        val from = current()
        activity.navHostFragment.navController.navigate(actionOrDestination)
        waitForContent(from)
    }

    /** Waits for the screen after from to show its content. */
    fun waitForContent(from: Fragment?, millis: Long = 8000) {
        // !== compares identity, so a new instance of the same screen class also counts as a new
        // screen.
        AppRunner.settle(realMillis = millis, stepMillis = 50) { current() !== from && contentShown() }
        AppRunner.settle(realMillis = 300)
    }

    fun contentShown() = current()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE

    /** A finger drags the view from its centre by dy pixels and lets go. */
    fun drag(view: View, dy: Float) {
        // These are the screen coordinates of the view's top-left corner; the centre is half the
        // view's width and height on from there.
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        // Every event uses t as its down time, as all events of one gesture must.
        val t = SystemClock.uptimeMillis()
        // Each event is dispatched straight to the view and recycled once the dispatch has
        // returned.
        fun event(action: Int, at: Float, time: Long) = MotionEvent.obtain(t, time, action, x, at, 0).also {
            view.dispatchTouchEvent(it); it.recycle()
        }
        event(MotionEvent.ACTION_DOWN, y, t)
        // Ten moves, each a tenth of dy further and 10 ms later; for dy = 200 the finger is at y +
        // 20 after 10 ms and at y + 200 after 100 ms.
        for (step in 1..10) event(MotionEvent.ACTION_MOVE, y + dy * step / 10, t + step * 10L)
        // Lifting at t + 120 ends the gesture 20 ms after the last move, at the full offset.
        event(MotionEvent.ACTION_UP, y + dy, t + 120)
    }
}
