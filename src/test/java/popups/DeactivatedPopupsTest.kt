/*
 * Signs a user in through the default prefs, launches MainActivity and waits for a deactivation
 * popup among the activity's fragments. token-taras (user 4) gets the user popup, the
 * inactive-user warning and a disabled events tab; pressing buttonPositive removes that popup.
 * When the company is deactivated on the Backend, the company popup shows instead, and its
 * buttonLogOut finishes the activity.
 */
package popups

import android.content.Context
import android.view.View
import android.widget.TextView
import com.studyless.R
import com.synoza.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner

/** When the backend says the user or the company is deactivated, its popup shows over the home tab. */
@RunWith(RobolectricTestRunner::class)
class DeactivatedPopupsTest {
    private lateinit var activity: MainActivity

    private fun open(token: String, userId: Int) {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId).putBoolean("news_displayed", true)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
    }

    /**
     * Reified so filterIsInstance can match the popup's class; it gives null when no fragment of
     * that class is attached.
     */
    private inline fun <reified T> popup() = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun aDeactivatedUserSeesTheUserPopupAndDisabledTabs() {
        open("token-taras", 4)
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            // Waits for both conditions, so the assertions below don't run before either one
            // holds.
            popup<DeactivatedUserDialog>()?.view != null && activity.findViewById<View>(R.id.tabItemEvents)?.isEnabled == false
        }
        val view = popup<DeactivatedUserDialog>()!!.requireView()
        assertEquals("Studyless Academy", view.findViewById<TextView>(R.id.schoolName)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutInactiveUserWarning)!!.visibility)
        // Only the home tab stays usable.
        assertTrue(!activity.findViewById<View>(R.id.tabItemEvents)!!.isEnabled)

        view.findViewById<View>(R.id.buttonPositive)!!.performClick()
        AppRunner.settle(realMillis = 1000)
        // After buttonPositive the user popup is no longer among the fragments.
        assertEquals(null, popup<DeactivatedUserDialog>())
    }

    @Test
    fun aDeactivatedCompanyShowsTheCompanyPopup() {
        // Set before open, so the company is already deactivated when the app first asks. Reading
        // backend here before launch follows AppRunner's rule for tests that call the backend
        // first.
        AppRunner.backend.deactivateCompany(true)
        try {
            open("token-olena", 2)
            AppRunner.settle(realMillis = 10000, stepMillis = 100) { popup<DeactivatedCompanyDialog>()?.view != null }
            val view = popup<DeactivatedCompanyDialog>()!!.requireView()
            assertEquals("+380441234567, +380441234568", view.findViewById<TextView>(R.id.schoolPhone)!!.text.toString())
            // With only the company deactivated, the user popup must not show alongside the
            // company popup.
            assertEquals(null, popup<DeactivatedUserDialog>())
            // "Close the app" closes it.
            view.findViewById<View>(R.id.buttonLogOut)!!.performClick()
            AppRunner.settle(realMillis = 1000)
            assertTrue(activity.isFinishing)
        } finally {
            // Runs in finally, so the flag goes back off even when an assertion fails.
            AppRunner.backend.deactivateCompany(false)
        }
    }
}
