/*
 * Drives the home tab of the whole app under Robolectric and checks what it shows against the data
 * held by AppRunner.backend. The sign-in is done through preferences written before launch. Each
 * test first calls open, or builds a bare activity for the badge, so that activity is set before
 * any lookup helper runs. The helpers reach the HomeFragment through two nested "HOME" tags and
 * read list rows by their R.id.textName text. Tests click views or call view models and adapters
 * directly, let the app run with AppRunner.settle, and then assert on views, view-model state,
 * preferences or the requests the backend recorded.
 */
package com.synoza.ui.main.tabs.home

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.events.EventReviewScreen
import com.google.android.material.slider.Slider
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import popups.DeactivatedUserDialog
import app.ui.news.NewsPopupFragment
import app.ui.home.LevelsAdapter
import kotlinx.coroutines.runBlocking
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
import android.app.Activity
import android.os.Looper
import com.synoza.views.BadgeView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.roundToInt

/** The home tab of the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    /**
     * Set by open; any helper used before that throws UninitializedPropertyAccessException, as
     * lateinit does.
     */
    private lateinit var activity: MainActivity

    /**
     * Null while the navigation host shows another destination, such as the launch screen, so
     * polling code gets null rather than a failed cast.
     */
    private fun mainScreen() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? MainScreen

    /**
     * The main screen's "HOME" child holds a child "HOME" fragment of its own, and only that inner
     * one is the HomeFragment; each as? and ?. step yields null while the fragments are still
     * being added.
     */
    private fun homeFragment() = mainScreen()?.childFragmentManager?.findFragmentByTag("HOME")
        ?.childFragmentManager?.findFragmentByTag("HOME") as? HomeFragment

    /**
     * Reads only the rows the RecyclerView has attached, in layout order, so items that are not
     * laid out are not listed; a row without R.id.textName throws.
     */
    private fun texts(recycler: RecyclerView) = (0 until recycler.childCount).map {
        recycler.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString()
    }

    /**
     * Unlike homeFragment, this throws at once if the fragment, its view or the list is missing.
     */
    private fun recycler(id: Int) = homeFragment()!!.requireView().findViewById<RecyclerView>(id)!!

    /**
     * commit writes the preferences synchronously, so sign-in, company and subject are stored
     * before the activity starts; newsSeen = false leaves news_displayed false so the news popup
     * is due.
     */
    private fun open(token: String, userId: Int, newsSeen: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token).putInt("user_id", userId)
            .putInt("company_id", 1772).putInt("subject_id", 11).putBoolean("news_displayed", newsSeen).commit()
        activity = AppRunner.launch().get()
        // The home screen counts as loaded once the branch list has at least one row; the
        // null-checked chain gives 0 while fragments or views are still missing.
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            (homeFragment()?.view?.findViewById<RecyclerView>(R.id.recyclerBranches)?.childCount ?: 0) > 0
        }
        // A further short settle lets the rest of the screen's pending work run before the
        // assertions read it.
        AppRunner.settle(realMillis = 500)
    }

    @Test
    fun levelsAndBranchesShowAndChoosingALevelShowsItsBranches() {
        // User 2 sees three levels and five branches in all, and the third level is locked.
        open("token-olena", 2)
        assertEquals(listOf("Starter", "Explorer", "Master"), texts(recycler(R.id.recyclerLevels)))
        assertEquals(listOf("Greetings", "Numbers", "Travel", "Grammar", "Business talk"), texts(recycler(R.id.recyclerBranches)))
        val home = homeFragment()!!.requireView()
        // Until a level is chosen, the header shows the points of the last open one.
        assertEquals("0 / ", home.findViewById<TextView>(R.id.textLevelHavePoints)!!.text.toString())
        // The locked level shows its lock; an open one of an active user does not.
        val levels = recycler(R.id.recyclerLevels)
        assertEquals(View.VISIBLE, levels.getChildAt(2).findViewById<View>(R.id.imageLock)!!.visibility)
        assertEquals(View.GONE, levels.getChildAt(0).findViewById<View>(R.id.imageLock)!!.visibility)
        val branches = recycler(R.id.recyclerBranches)
        assertEquals("40%", branches.getChildAt(1).findViewById<TextView>(R.id.textPercent)!!.text.toString())

        // Choosing the first level narrows the branches to its two and moves the header to that
        // level's 45 points; selectedId then holds the level's id, 1.
        levels.getChildAt(0).performClick()
        // Polls until the narrowed list has exactly two rows before reading it.
        AppRunner.settle(realMillis = 1500) { texts(recycler(R.id.recyclerBranches)).size == 2 }
        assertEquals(listOf("Greetings", "Numbers"), texts(recycler(R.id.recyclerBranches)))
        assertEquals("45 / ", home.findViewById<TextView>(R.id.textLevelHavePoints)!!.text.toString())
        assertEquals(1, homeFragment()!!.getViewModel().selectedId.value)

        recycler(R.id.recyclerLevels).getChildAt(1).performClick()
        AppRunner.settle(realMillis = 1500) { texts(recycler(R.id.recyclerBranches)) == listOf("Travel", "Grammar") }
        assertEquals(listOf("Travel", "Grammar"), texts(recycler(R.id.recyclerBranches)))
        // The company style came with the data.
        assertEquals(android.graphics.Color.parseColor("#1B7F5C"), activity.window.statusBarColor)
    }

    @Test
    fun newsPopupOpensOnceWithTheBackendsNews() {
        // With news_displayed false the popup is due; the wait ends once a NewsPopupFragment is
        // attached and its list has rows.
        open("token-olena", 2, newsSeen = false)
        AppRunner.settle(realMillis = 3000) {
            activity.supportFragmentManager.fragments.any { it is NewsPopupFragment && it.view?.findViewById<RecyclerView>(R.id.recyclerNews)?.childCount ?: 0 > 0 }
        }
        // single() throws if there is no popup or more than one, so a popup added twice fails
        // here.
        val popup = activity.supportFragmentManager.fragments.filterIsInstance<NewsPopupFragment>().single()
        val news = popup.requireView().findViewById<RecyclerView>(R.id.recyclerNews)!!
        assertEquals("New course: Business English", news.getChildAt(0).findViewById<TextView>(R.id.textName)!!.text.toString())
        // The flag that open set to false is now true, which is what keeps the popup from opening
        // again.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).getBoolean("news_displayed", false))
        assertNotNull(popup)
    }

    @Test
    fun aTapOnALevelRowBeingRemovedDoesNothing() {
        open("token-olena", 2)
        val levels = recycler(R.id.recyclerLevels)
        // The selection is kept from before the tap so the assertion can show that the tap changed
        // nothing.
        val selected = homeFragment()!!.getViewModel().selectedId.value
        val row = levels.getChildAt(0)
        // The list drops its levels; until it is laid out again, the row has no position.
        runBlocking { (levels.adapter as LevelsAdapter).updateItems(emptyList()) }
        // The row view kept from before is clicked although its item is gone.
        row.performClick()
        AppRunner.settle(realMillis = 300)
        assertEquals(selected, homeFragment()!!.getViewModel().selectedId.value)
    }

    @Test
    fun theNewsPopupShowsNewsThatComeAfterAnEmptyDraw() {
        open("token-olena", 2, newsSeen = false)
        // Looked up afresh on each call, because the popup may not exist yet; singleOrNull gives
        // null when there is none or more than one.
        val popup = { activity.supportFragmentManager.fragments.filterIsInstance<NewsPopupFragment>().singleOrNull() }
        // Waits until the view model holds loaded news and the popup has a view.
        AppRunner.settle(realMillis = 3000) { popup()?.viewModel?.dataFlow?.value != null && popup()?.view != null }
        // The loaded news is kept so that the same list can be applied again after the empty one.
        val news = popup()!!.viewModel.dataFlow.value!!
        // An empty result must draw the no-news state first.
        runBlocking { popup()!!.viewModel.applyResult(emptyList()) }
        AppRunner.settle(realMillis = 500)
        // The view is taken once and kept, so the later checks show whether this same view
        // switches back from the empty state.
        val view = popup()!!.requireView()
        assertTrue(view.findViewById<View>(R.id.textNoNews)!!.isShown)
        runBlocking { popup()!!.viewModel.applyResult(news) }
        AppRunner.settle(realMillis = 500)
        assertTrue(view.findViewById<View>(R.id.recyclerNews)!!.isShown)
        assertEquals(View.GONE, view.findViewById<View>(R.id.textNoNews)!!.visibility)
    }

    @Test
    fun anEventReviewIsSentAndTheBackendHoldsIt() {
        // User 3 has an event to review, shown as an EventReviewScreen among the home fragment's
        // children.
        open("token-ivan", 3)
        AppRunner.settle(realMillis = 3000) { homeFragment()!!.childFragmentManager.fragments.any { it is EventReviewScreen && it.view != null } }
        val review = homeFragment()!!.childFragmentManager.fragments.filterIsInstance<EventReviewScreen>().single().requireView()
        assertEquals("Speaking club", review.findViewById<TextView>(R.id.titleTv)!!.text.toString())
        // Mark 8 and this feedback text are what the backend must then hold.
        review.findViewById<Slider>(R.id.slider)!!.value = 8f
        review.findViewById<EditText>(R.id.textFeedback)!!.setText("Great club")
        review.findViewById<View>(R.id.sendFeedbackButton)!!.performClick()
        // The review screen leaving the home fragment's children marks the send as done.
        AppRunner.settle(realMillis = 3000) { homeFragment()!!.childFragmentManager.fragments.none { it is EventReviewScreen } }

        // last() is used because the backend is shared by the tests and may hold reviews from
        // earlier ones.
        val given = AppRunner.backend.givenReviews.last()
        assertEquals(501, given.getValue("eventId").jsonPrimitive.int)
        assertEquals(8, given.getValue("mark").jsonPrimitive.int)
        assertEquals("Great club", given.getValue("feedbackText").jsonPrimitive.content)
        assertTrue(homeFragment()!!.childFragmentManager.fragments.none { it is EventReviewScreen })
    }

    @Test
    fun theCompanyLogoOpensTheCompanyPopup() {
        open("token-olena", 2)
        // The company logo opens a DeactivatedUserDialog for an active user as well.
        homeFragment()!!.requireView().findViewById<View>(R.id.imageCompany)!!.performClick()
        AppRunner.settle(realMillis = 1000)
        val popup = activity.supportFragmentManager.fragments.filterIsInstance<DeactivatedUserDialog>().single().requireView()
        assertEquals("Studyless Academy", popup.findViewById<TextView>(R.id.schoolName)!!.text.toString())
        assertEquals("office@academy.example", popup.findViewById<TextView>(R.id.schoolEmail)!!.text.toString())
        // Olena is active: the card's title tells her of no pause.
        val title = (popup.findViewById<View>(R.id.schoolName)!!.parent as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals("Contact your school:", title.text.toString())
    }

    @Test
    fun pullToRefreshGoesThroughTheLaunchScreenAndLoadsAgain() {
        open("token-olena", 2)
        val swipe = homeFragment()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it and the test can start a refresh without a swipe gesture; this ties the test to
        // that field name in the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        AppRunner.settle(realMillis = 500)
        // The refresh passes through the launch screen, which loads again, and only then returns
        // to the main screen.
        assertEquals(R.id.launchScreen, activity.navHostFragment.navController.currentDestination?.id)
        // Same loaded condition and bound as in open.
        AppRunner.settle(realMillis = 10000, stepMillis = 100) {
            (homeFragment()?.view?.findViewById<RecyclerView>(R.id.recyclerBranches)?.childCount ?: 0) > 0
        }
        assertEquals(R.id.mainScreen, activity.navHostFragment.navController.currentDestination?.id)
        // All five branches show again after the reload.
        assertEquals(5, recycler(R.id.recyclerBranches).childCount)
    }

    @Test
    fun theNewsBadgeShownAgainDuringOrAfterAnAnimatedHideStaysShownAtFullSize() {
        // A BadgeView on a bare activity is enough here; the app is not launched.
        val badge = BadgeView(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        // The main looper's shadow lets idleFor move the clock, so the badge's animations run to
        // their end.
        val looper = shadowOf(Looper.getMainLooper())
        // Pairs the visibility with the scale in percent, so full size reads as 100 and, for
        // example, scaleX 0.37 reads as 37.
        fun shown() = badge.visibility to (badge.scaleX * 100).roundToInt()
        // Starts from a badge that is shown without animation.
        badge.setBadgeVisibility(1, animate = false)
        // New news comes as the badge starts to shrink away.
        badge.setBadgeVisibility(0, animate = true)
        // The show comes while the hide animation is running; a second later the badge must be
        // visible at scale 1, not shrunk or gone.
        badge.setBadgeVisibility(1, animate = true)
        looper.idleFor(Duration.ofSeconds(1))
        val duringShrink = shown()
        // New news comes without animation once the badge has shrunk away.
        badge.setBadgeVisibility(0, animate = true)
        looper.idleFor(Duration.ofSeconds(1))
        // After the hide has run to its end, a show without animation must restore both the
        // visibility and the scale.
        badge.setBadgeVisibility(1, animate = false)
        assertEquals(listOf(View.VISIBLE to 100, View.VISIBLE to 100), listOf(duringShrink, shown()))
    }
}
