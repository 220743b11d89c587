/*
 * Robolectric tests of the main screen's events tab. openEventsTab writes a session, launches the
 * activity, taps the events tab and waits for laid-out rows. events reads every item the
 * EventsAdapter holds, and check searches the filter fragment's view tree for a check box by its
 * label. The tests step between months, check the leader and registration marks and the NewsStore
 * cache, and combine the tag, leader and registered-only filters.
 */
package com.synoza.ui.main.tabs.events

import app.data2.NewsStore
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.ui.EventsAdapter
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

/** The events tab of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventsTabTest {
    private lateinit var activity: MainActivity

    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /**
     * Null until the main screen has added the EVENTS fragment.
     */
    private fun tab() = mainScreen()?.childFragmentManager?.findFragmentByTag("EVENTS") as? EventsTabFragment

    /** The events the list holds, shown or scrolled off. */
    private fun events() = (tab()!!.requireView().findViewById<RecyclerView>(R.id.recyclerEvents)!!.adapter as EventsAdapter).items

    private fun names() = events().map { it.name }

    /** Olena's main screen with the events tab open. */
    private fun openEventsTab() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        mainScreen()!!.binding.tabItemEvents.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { (tab()?.view?.findViewById<RecyclerView>(R.id.recyclerEvents)?.childCount ?: 0) > 0 }
        AppRunner.settle(realMillis = 500)
    }

    private fun check(text: String) {
        // The filter is the tab's only child fragment, and single throws if there is none or more
        // than one.
        val filter = tab()!!.childFragmentManager.fragments.single().requireView() as android.view.ViewGroup
        val boxes = mutableListOf<CheckBox>()
        // Depth-first collection of every CheckBox under v, in layout order.
        fun walk(v: View) { if (v is CheckBox) boxes += v else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(filter)
        // Clicking a box that is already checked unchecks it, which the tests use to undo a
        // filter.
        boxes.first { it.text == text }.performClick()
        AppRunner.settle(realMillis = 1000)
    }

    @Test
    fun eventsOfTheBackendShowAMonthAtATimeAndAreKeptInTheNewsStore() {
        openEventsTab()
        // The last month with events, January 2030; the arrow before it shows December 2025.
        assertEquals(listOf("Business English webinar", "Grammar workshop", "Pronunciation lab"), names())
        val page = tab()!!.requireView()
        // alpha 1 rules out a page that is in the tree but still faded.
        assertTrue(page.isShown && page.alpha == 1f)
        assertFalse(mainScreen()!!.childFragmentManager.findFragmentByTag("HOME")!!.requireView().isShown)
        val prev = page.findViewById<View>(R.id.buttonMonthPrev)!!
        // Next is disabled on the last month with events, while prev is enabled.
        assertTrue(prev.isShown && prev.isEnabled && !page.findViewById<View>(R.id.buttonMonthNext)!!.isEnabled)
        prev.performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(listOf("Speaking club"), names())
        // Prev is now disabled: there is no earlier month with events.
        assertFalse(prev.isEnabled)
        val first = tab()!!.requireView().findViewById<RecyclerView>(R.id.recyclerEvents)!!.getChildAt(0)
        assertEquals("Maria Tkachenko", first.findViewById<TextView>(R.id.textLeader)!!.text.toString())
        // The interested mark shows on an event the user registered for.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imageInterested)!!.visibility)
        // After paging to another month, the cache still holds an event from the month shown
        // first.
        assertTrue(NewsStore.eventsCache.readFromCache(false)!!.any { it.name == "Pronunciation lab" })
    }

    @Test
    fun filtersKeepTheEventsOfTheCheckedTagsLeadersAndRegistrations() {
        openEventsTab()
        val view = tab()!!.requireView()
        view.findViewById<View>(R.id.buttonFilter)!!.performClick()
        // The filter button shows the container the filter fragment sits in.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fragmentContainerFilter)!!.visibility)
        // The lab has no tags: it alone is left out.
        check("Business")
        assertEquals(listOf("Business English webinar"), names())
        // This mark shows while any filter is active.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.imageFilterActiveMark)!!.visibility)
        // The second click unchecks Business before the leader is checked, so the two filters are
        // not combined.
        check("Business")
        check("Maria Tkachenko")
        assertEquals(listOf("Grammar workshop"), names())
        check("Maria Tkachenko")
        // With nothing checked, all three events of the month come back.
        assertEquals(3, names().size)

        // Only the events the user registered for: Olena's one, in December 2025.
        view.findViewById<View>(R.id.buttonMonthPrev)!!.performClick()
        AppRunner.settle(realMillis = 1000)
        // Taken before the registered-only button is pressed, so it can be compared with the list
        // afterwards.
        val registered = events().filter { it.interested }.map { it.name }
        assertTrue("Speaking club" in registered)
        // The button's label counts the month's registered events.
        assertEquals("Joined (1)", view.findViewById<TextView>(R.id.only_selected_events_button)!!.text.toString())
        view.findViewById<View>(R.id.only_selected_events_button)!!.performClick()
        AppRunner.settle(realMillis = 1000)
        assertEquals(registered, names())
    }
}
