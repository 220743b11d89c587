/*
 * Signs in by writing a session into the "default" shared preferences, launches the main activity,
 * waits for the home fragment nested two levels deep, and clicks through to the profile. The other
 * helpers work on the fragment that the navigation host currently shows. The shared `activity` is
 * set only by `openProfile`, so that call must come first. Every wait polls its condition until it
 * holds or the time runs out, and the cast that follows fails the test if the expected screen
 * never appeared.
 */
package com.synoza.ui.profile

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import com.synoza.ui.main.tabs.home.HomeFragment
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** Opens the app signed in as Marta (the backend stand-in knows her token) and goes to her profile. */
internal object ProfileTestSupport {
    /**
     * Stays unset until `openProfile` runs, and reading it before then throws.
     */
    lateinit var activity: MainActivity

    /**
     * This is the navigation host's current destination fragment, or null while none is attached.
     */
    fun current(): Fragment? = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * Throws when the current fragment is null or of another type.
     */
    inline fun <reified T : Fragment> screen(): T = current() as T

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)

    /** The texts of all views shown in the activity's window (popups and snackbars too). */
    fun shownTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // `isShown` requires this view and all its ancestors to be visible, so texts inside
            // hidden groups are left out even though the walk still visits them.
            if (view is android.widget.TextView && view.isShown) texts += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Clicks the view with id on the current screen and waits until the screen of type T shows. */
    inline fun <reified T : Fragment> clickTo(id: Int): T {
        current()!!.requireView().findViewById<View>(id)!!.performClick()
        // Polls every 100 ms for up to 8 s until a shown fragment of type T is current. The extra
        // 500 ms afterwards gives it further time once it appears.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { (current() as? T)?.view?.isShown == true }
        AppRunner.settle(realMillis = 500)
        return current() as T
    }

    fun openProfile(logging: Boolean = false, token: String = "token-marta", userId: Int = 8): ProfileScreen {
        // `commit` writes synchronously, so the session is stored before `AppRunner.launch` starts
        // the activity that reads it.
        prefs().edit().putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).putBoolean("news_displayed", true)
            .putBoolean("logging", logging).commit()
        activity = AppRunner.launch().get()
        // The home fragment has the tag "HOME" inside MainScreen's child manager, and again inside
        // that fragment's own child manager. Both levels must exist before its button can be
        // clicked.
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            ((current() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")
                ?.childFragmentManager?.findFragmentByTag("HOME") as? HomeFragment)?.view?.isShown == true
        }
        val home = (current() as MainScreen).childFragmentManager.findFragmentByTag("HOME")!!
            .childFragmentManager.findFragmentByTag("HOME")!!
        home.requireView().findViewById<View>(R.id.buttonProfile)!!.performClick()
        // The profile counts as ready only when `layoutContent` is VISIBLE, not merely when the
        // fragment is current.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            (current() as? ProfileScreen)?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        AppRunner.settle(realMillis = 500)
        return current() as ProfileScreen
    }
}
