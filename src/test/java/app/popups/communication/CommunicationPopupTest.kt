package app.popups.communication

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.branches.BranchesTreeFragment
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.main.MainScreen
import com.synoza.ui.main.tabs.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** The communication popup of a deck, opened from the learn screen's button. */
@RunWith(RobolectricTestRunner::class)
class CommunicationPopupTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun popup() = (top() as? LearnScreen)?.childFragmentManager?.fragments?.filterIsInstance<CommunicationPopup>()?.firstOrNull()

    /** Signs Olena in and opens "Hello and goodbye" (a deck with a communication link), then taps its communication button. */
    private fun openPopup() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2).putBoolean("news_displayed", true)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        val homeTab = { (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME") }
        val home = { homeTab()?.childFragmentManager?.findFragmentByTag("HOME") as? HomeFragment }
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { (home()?.view?.findViewById<RecyclerView>(R.id.recyclerBranches)?.childCount ?: 0) > 0 &&
                app.data2.AppPrefs.userInfoStore.value != null } // a deck opens for an active user only
        home()!!.requireView().findViewById<RecyclerView>(R.id.recyclerBranches)!!.getChildAt(0).performClick()
        val decks = { (homeTab()?.childFragmentManager?.findFragmentByTag("BRANCHES_TREE") as? BranchesTreeFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerDecks) }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { (decks()?.childCount ?: 0) > 0 }
        decks()!!.getChildAt(0).performClick()
        AppRunner.settle(realMillis = 300)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val button = { (top() as? LearnScreen)?.view?.findViewById<View>(R.id.buttonCommunication) }
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { button()?.isShown == true }
        button()!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { popup()?.viewModel?.dataFlow?.value != null || popup()?.view?.findViewById<View>(R.id.dataExceptionLoadingView)?.isShown == true }
    }

    @Test
    fun thePopupLoadsTheEventsAndItsButtonOpensTheDecksLink() {
        openPopup()
        val popup = popup()!!
        assertEquals(listOf("Speaking club", "Business English webinar", "Grammar workshop", "Pronunciation lab"),
            popup.viewModel.dataFlow.value!!.map { it.name })
        assertTrue(popup.requireView().findViewById<TextView>(R.id.textNoEvents)!!.isShown)

        popup.requireView().findViewById<View>(R.id.buttonRequest)!!.performClick()
        AppRunner.settle(realMillis = 800)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://t.me/studyless_academy", started.dataString)
        assertTrue(popup() == null)
    }

    @Test
    fun aFailedLoadShowsRetryAndRetryLoads() {
        AppRunner.backend.failOnce += "events"
        openPopup()
        val error = popup()!!.requireView().findViewById<View>(R.id.dataExceptionLoadingView)!!
        assertTrue(error.isShown)

        error.findViewById<View>(R.id.buttonTryAgain)!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { popup()?.viewModel?.dataFlow?.value != null }
        assertEquals(4, popup()!!.viewModel.dataFlow.value!!.size)
    }
}
