/*
 * Drives the GarbeTorDialog tutorial over the home tab. open stores a signed-in user with the news
 * marked as seen, turns the tips on in the tiny_targets prefs and launches the app; dialog reads
 * Robolectric's latest dialog. The tests step through the dashboard tips, dismiss all of them at
 * once, and check that the branches tree shows its own tips once the dashboard's are marked shown.
 * Which tips have been shown lives in SharedPrefsProvider.GarbeTorFlag, and the tests read it back
 * from there.
 */
package garbetor

import android.content.Context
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
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** The tutorial overlay of the home tab, with the tips turned on. */
@RunWith(RobolectricTestRunner::class)
class DashboardTutorialTest {
    /**
     * Set by open; each call replaces it with the newly launched activity.
     */
    private lateinit var activity: MainActivity

    private fun open() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2).putBoolean("news_displayed", true)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        app.getSharedPreferences("tiny_targets", Context.MODE_PRIVATE).edit().putBoolean("ENABLED", true).commit()
        activity = AppRunner.launch().get()
    }

    /**
     * Null when the latest dialog is some other kind, or when no dialog has been shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as? GarbeTorDialog

    @Test
    fun stepsShowOneByOneAndOnceFinishedTheyAreNotShownAgain() {
        open()
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { dialog()?.isShowing == true }
        val dialog = dialog()!!
        val text = dialog.findViewById<TextView>(R.id.textContent)
        // The first tip is tutorial_dashboard_1. One press of buttonEnd moves it to
        // tutorial_dashboard_4, and a second press closes the dialog.
        assertEquals(activity.getString(R.string.tutorial_dashboard_1), text.text.toString())

        dialog.findViewById<android.view.View>(R.id.buttonEnd).performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(activity.getString(R.string.tutorial_dashboard_4), text.text.toString())

        dialog.findViewById<android.view.View>(R.id.buttonEnd).performClick()
        AppRunner.settle(realMillis = 1000)
        assertFalse(dialog.isShowing)
        assertTrue(SharedPrefsProvider.GarbeTorFlag.DASHBOARD_SCREEN.isShown)

        // Opened again, the home tab shows no tips.
        activity.finish()
        // open writes the default prefs again but leaves the flag that the first run stored in
        // tiny_targets as it is.
        open()
        AppRunner.settle(realMillis = 6000, stepMillis = 100)
        // Had the tips shown again, a new dialog would be the latest one; the same instance means
        // no new dialog was made.
        assertTrue(dialog() === dialog)
    }

    @Test
    fun dismissAllMarksEveryScreensTipsShown() {
        open()
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { dialog()?.isShowing == true }
        val dialog = dialog()!!
        // Pressing buttonStart and then buttonEnd closes the tutorial and marks every screen's
        // flag as shown, not only the dashboard's.
        dialog.findViewById<android.view.View>(R.id.buttonStart).performClick()
        AppRunner.settle(realMillis = 1000)
        dialog.findViewById<android.view.View>(R.id.buttonEnd).performClick()
        AppRunner.settle(realMillis = 1000)
        assertFalse(dialog.isShowing)
        assertTrue(SharedPrefsProvider.GarbeTorFlag.values().all { it.isShown })
    }

    @Test
    fun theBranchesTreeHasItsOwnTips() {
        // The dashboard's flag is marked shown before launch, so its tips stay away and the only
        // dialog can come from the branches tree.
        RuntimeEnvironment.getApplication().getSharedPreferences("tiny_targets", Context.MODE_PRIVATE).edit()
            .putBoolean(SharedPrefsProvider.GarbeTorFlag.DASHBOARD_SCREEN.name, true).commit()
        open()
        val homeTab = { (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as com.synoza.ui.main.MainScreen)
            .childFragmentManager.findFragmentByTag("HOME")!! }
        // runCatching turns a missing fragment or view into false while the list loads
        // (requireView throws, and so does !!).
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            runCatching { homeTab().childFragmentManager.findFragmentByTag("HOME")!!.requireView()
                .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerBranches)!!.childCount > 0 }.getOrDefault(false)
        }
        assertTrue(dialog() == null || dialog()!!.isShowing.not())
        homeTab().childFragmentManager.findFragmentByTag("HOME")!!.requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerBranches)!!.getChildAt(0).performClick()
        // Tapping the first branch row opens the tree, and the tree's first tip must be
        // tutorial_branches_1.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { dialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.tutorial_branches_1), dialog()!!.findViewById<TextView>(R.id.textContent).text.toString())
    }
}
