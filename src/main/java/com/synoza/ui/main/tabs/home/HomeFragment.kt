/*
 * Home dashboard screen that fills its header, level list, level progress and branch tree from the
 * activity-scoped HomeViewModel. onCreateView postpones the enter transition; onViewCreated wires
 * the buttons, badge collectors and review observer, binds the view model and requests a refresh.
 * Each new data snapshot then goes through drawData, which restyles the activity from company
 * colors and font, updates rank, levels, progress and branches, and may pop up news. The first
 * draw releases the postponed transition and may start the dashboard tutorial. AppPrefs and
 * SessionStore hold state shared with the rest of the app, such as company style, user id, badge
 * counts and the news flag.
 */
package com.synoza.ui.main.tabs.home

import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Visibility
import com.synoza.databinding.FragmentHomeBinding
import com.synoza.models.branchesTree.Branch
import com.synoza.ui.MainActivity
import com.studyless.R
import java.util.Date
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.ui.base.DataFragment
import app.data2.AppPrefs
import data.SessionStore
import delegates.viewBinding
import popups.DeactivatedCompanyDialog
import popups.DeactivatedUserDialog
import app.ui.util.launchWithLifecycle
import textutil.normalizeFont
import app.data.LoadingState
import app.ui.news.NewsPopupFragment
import app.progress.ProgressTreeAdapter
import app.events.EventReviewScreen
import garbetor.HighlightInfo
import garbetor.GarbeTorDialog
import garbetor.SharedPrefsProvider
import androidx.transition.Fade
import app.ui.util.findHostFragment
import app.ui.home.CompanyClickListener
import app.ui.widgets.MySpaceView
import app.ui.home.DrawBranchesSubmitCoroutine
import app.ui.home.DrawBranchesUpdateCoroutine
import app.ui.home.DrawLevelsSubmitCoroutine
import app.ui.home.DrawLevelsUpdateCoroutine
import app.ui.home.HomeRefreshLambda
import app.ui.home.LevelsAdapter

class HomeFragment : DataFragment<HomeViewModel.Data>(R.layout.fragment_home) {

    override fun screenName(): String = "HomeTab"
    override fun shouldApplyInsets() = true
    val bottomBarVisible: Boolean = true
    /**
     * Tied to isDataReady, so while data is not ready badges, progress and text change without
     * transitions, and later updates animate.
     */
    private val shouldAnimate get() = isDataReady

    /**
     * Scoped to the activity, so the same HomeViewModel and its data outlive this fragment's view.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()
    fun getViewModel(): HomeViewModel {
        return homeViewModel
    }

    private val binding by viewBinding(FragmentHomeBinding::bind)
    lateinit var branchesAdapter: ProgressTreeAdapter

    /**
     * Created on first use in drawData, so parentFragment must be a HomeTabFragment by then or the
     * cast throws. The active flag is read once here; each later draw passes the current flag to
     * DrawLevelsUpdateCoroutine.
     */
    val levelsAdapter by lazy {
        LevelsAdapter(
            HomeLevelClickFunction(parentFragment as HomeTabFragment),
            getViewModel().dataFlow.value?.userInfo?.isActive() ?: false,
        )
    }

    /**
     * Works on the fragment it is given rather than this: casts its parent to HomeTabFragment and
     * opens the branches tree tab with the branch id under ARG_SELECTED_BRANCH_ID.
     */
    fun onBranchSelected(fragment: HomeFragment, branch: Branch) {
        val parent = fragment.parentFragment
        parent as HomeTabFragment
        parent.navigate(HomeTabFragment.TabArgs.BRANCHES_TREE, bundleOf("ARG_SELECTED_BRANCH_ID" to branch.id))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition stays held until the first drawData call starts it, so the screen
        // does not animate in empty.
        postponeEnter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonProfile.setOnClickListener { getNavController().navigate(R.id.action_mainScreen_to_profileScreen, null) }
        binding.buttonNews.setOnClickListener { findHostFragment().showPopupOverScreen(NewsPopupFragment.newInstance(-1)) }
        binding.buttonRank.setOnClickListener {
            // The flag is false whenever data, userInfo or subject is null, as well as when the
            // subject disables it.
            getNavController().navigate(R.id.leadersScreen, bundleOf("ARG_SUBJECT_OPEN_USER_INFO_ENABLED" to (data?.userInfo?.subject?.openUserInfoEnabled == true)))
        }
        // The my space button floats over the dashboard.
        (view as ViewGroup).addView(MySpaceView(requireContext()))
        // When the last child screen, such as an event review, is popped, the count reaches 0 and
        // the dashboard data is reloaded.
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) getViewModel().refresh()
        }

        // Keeps the recycler's existing animator and only sets its timings; if it has none,
        // nothing is set.
        binding.recyclerLevels.itemAnimator?.apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }

        // The branches list gets a new DefaultItemAnimator with the same 300 ms timings as the
        // levels list.
        binding.recyclerBranches.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
            changeDuration = 300
            moveDuration = 300
        }

        // The profile badge shows the sum of three counters
        launchWithLifecycle {
            // combine emits only after each source has emitted once, then again on every change;
            // e.g. news 2, events 1 and profile 0 give a badge of 3.
            SessionStore.badgeNewsCache.combine(SessionStore.badgeEventsCache) { first, second -> first + second }
                .combine(SessionStore.badgeProfileCache) { first, second -> first + second }
                .collect { binding.badgeProfile.setBadgeVisibility(it, shouldAnimate) }
        }
        launchWithLifecycle {
            // The news button badge follows its own count, separate from the profile sum.
            SessionStore.newsCountCache.collect { binding.badgeNews.setBadgeVisibility(it, shouldAnimate) }
        }
        // Each review becomes its own EventReviewScreen over layoutContent with a back stack entry
        // named by its id, so back closes them one at a time and the refresh runs after the last
        // one.
        getViewModel().reviews.observe(viewLifecycleOwner) { reviews ->
            reviews?.forEach {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.layoutContent, EventReviewScreen(it))
                    addToBackStack("EventReview:${it.id}")
                }.commit()
            }
            // pointsFlow is emptied on every emission, including a null list of reviews.
            getViewModel().pointsFlow.value = emptyList()
        }
        bindViewModel(getViewModel())
        binding.swipeRefresh.setOnRefreshListener(HomeRefreshLambda(this))
        getViewModel().refresh()
    }

    /**
     * The snapshot steps run in a fixed order, and the first-draw steps at the end rely on
     * drawCount still being 0 on the first call.
     */
    override suspend fun drawData(oldData: HomeViewModel.Data?, newData: HomeViewModel.Data) {
        super.drawData(oldData, newData)

        // Null when the company has no colors or no main color; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        val primaryColor = newData.company.colors?.main?.let { Color.parseColor(it) }
        // A missing color always resets to colorPrimaryDark and restyles; a parsed color restyles
        // only when it differs from the stored one.
        if (primaryColor == null || AppPrefs.companyColor != primaryColor) {
            AppPrefs.companyColor = primaryColor
                ?: ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            (requireActivity() as MainActivity).applyCompanyStyle()
        }
        val font = newData.company.font
        if (font != null) {
            val normalizedFont = normalizeFont(font)
            // Compared after normalizeFont, so the activity is restyled only when the stored
            // normalized value changes; a null font leaves the stored font as it is.
            if (AppPrefs.companyFont != normalizedFont) {
                AppPrefs.companyFont = normalizedFont
                (requireActivity() as MainActivity).applyCompanyStyle()
            }
        }
        updateAccessViews(newData)
        // Rebuilt on each draw so the listener holds the current company.
        binding.imageCompany.setOnClickListener(CompanyClickListener(this, newData.company))

        val leaders = newData.leaders
        if (leaders != null) {
            val userId = AppPrefs.userId
            // indexOfFirst gives -1 when the user is not in the list, which shows "0/"; being
            // third of 10 shows "3/" and "10".
            val position = leaders.indexOfFirst { it.id == userId }
            if (shouldAnimate) {
                TransitionManager.beginDelayedTransition(binding.layoutHeader, TransitionSet().apply {
                    addTransition(ChangeBounds())
                    addTransition(Fade().apply { mode = Visibility.MODE_IN or Visibility.MODE_OUT })
                    setDuration(200)
                    addTarget(binding.buttonRank)
                    addTarget(binding.textRankPosition)
                    addTarget(binding.textRankCount)
                })
            }
            binding.textRankPosition.text = "${position + 1}/"
            binding.textRankCount.text = leaders.size.toString()
        }

        val userInfo = newData.userInfo
        // hideRank is nullable, and only true hides the button.
        if (userInfo.config.hideRank == true) {
            binding.buttonRank.visibility = View.GONE
        } else {
            binding.buttonRank.visibility = View.VISIBLE
        }

        val isLevelsUserActive = userInfo.isActive()
        // The adapter is attached once; this is also where the lazy levelsAdapter is first
        // created.
        if (binding.recyclerLevels.adapter == null) {
            binding.recyclerLevels.adapter = levelsAdapter
        }
        // CoroutineScope(coroutineContext) makes the launched work a child of the current draw's
        // Job, so cancelling the draw cancels it too.
        CoroutineScope(coroutineContext).launch(block = DrawLevelsUpdateCoroutine(this, isLevelsUserActive))
        val levels = newData.levels
        // An update with items on both sides goes through DrawLevelsSubmitCoroutine; the first
        // fill and a change to or from an empty list use updateItems directly.
        if (levelsAdapter.items.isNotEmpty() && levels.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch(block = DrawLevelsSubmitCoroutine(this, levels))
        } else {
            levelsAdapter.updateItems(levels)
        }

        val currentLevel = newData.currentLevel
        if (currentLevel != null) {
            if (shouldAnimate) {
                TransitionManager.beginDelayedTransition(binding.layoutLevelPoints, TransitionSet().apply {
                    addTransition(ChangeBounds())
                    addTransition(Fade().apply { mode = Visibility.MODE_IN or Visibility.MODE_OUT })
                    setDuration(200)
                })
            }
            val points = currentLevel.havePoints
            binding.textLevelHavePoints.text = "$points / "
            val maxPoints = currentLevel.points
            binding.textLevelTotalPoints.text = maxPoints.toString()
            // e.g. 45 of 60 points gives 75 percent.
            binding.indicatorLevelPercent.setProgressCompat(
                (points.toFloat() / maxPoints * 100f).roundToInt(),
                shouldAnimate
            )
            // The done mark shows only when the points equal the level total exactly.
            binding.statusDoneImage.visibility = if (points == maxPoints) View.VISIBLE else View.GONE
        }

        val isBranchesUserActive = userInfo.isActive()
        val showBranchesAsList = userInfo.config.showBranchesAsList
        // Adapter and layout manager are chosen once, at the first draw, so a later change to
        // showBranchesAsList does not switch the layout.
        if (binding.recyclerBranches.adapter == null) {
            branchesAdapter = ProgressTreeAdapter(
                { onBranchSelected(this, it) },
                getViewModel().dataFlow.value?.userInfo?.isActive() ?: false,
                showBranchesAsList
            )
            binding.recyclerBranches.adapter = branchesAdapter
            if (showBranchesAsList) {
                binding.recyclerBranches.layoutManager = LinearLayoutManager(requireContext())
            } else {
                // Two branches per row.
                binding.recyclerBranches.layoutManager = GridLayoutManager(requireContext(), 2)
            }
        }
        CoroutineScope(coroutineContext).launch(block = DrawBranchesUpdateCoroutine(this, isBranchesUserActive))
        // The chosen level's branches, all of them until a level is chosen.
        val branches = if (newData.selectedLevel != null) newData.levelBranches else newData.branches
        // Same split as for levels: a change between two non-empty lists goes through
        // DrawBranchesSubmitCoroutine, anything else through updateItems.
        if (branchesAdapter.items.isNotEmpty() && branches.isNotEmpty()) {
            CoroutineScope(coroutineContext).launch(block = DrawBranchesSubmitCoroutine(this, branches))
        } else {
            branchesAdapter.updateItems(branches)
        }

        SessionStore.updateNews(newData.news)
        // The news_displayed flag makes the news popup open by itself only once, and only after a
        // draw with news; apply saves it in the background.
        if (newData.news.isNotEmpty() && !AppPrefs.prefs.getBoolean("news_displayed", false)) {
            val editor = AppPrefs.prefs.edit()
            editor.putBoolean("news_displayed", true)
            editor.apply()
            findHostFragment().showPopupOverScreen(NewsPopupFragment().apply {
                arguments = bundleOf("SCROLL_TO_NEWS_ID" to -1)
            })
        }
        if (drawCount == 0) {
            startPostponedEnterTransition()
        }
        // Only on the first draw, and only while the tips are enabled.
        if (drawCount == 0 && SharedPrefsProvider.get().getBoolean("ENABLED", false)) {
            // launchWhenCreated waits until the lifecycle is at least CREATED before running the
            // tutorial check.
            lifecycleScope.launchWhenCreated { showDashboardTutorial() }
        }
    }

    /**
     * A blocked company takes precedence: warning shown, more button hidden, and an overlay whose
     * action finishes the activity, then return. An active user leaves the views unchanged. An
     * inactive user gets the warning, a more button that reopens the dialog, and the dialog at
     * once. Overlays appear only when the activity is a MainActivity.
     */
    fun updateAccessViews(data: HomeViewModel.Data) {
        val userInfo = data.userInfo
        val subjectAccess = userInfo.subjectAccess
        if (subjectAccess != null) {
            val expiresAt = subjectAccess.endDate
            if (expiresAt != null) {
                Date().before(Date(expiresAt))
                val secondsLeft = (Date(expiresAt).time - System.currentTimeMillis()) / 1000
            }
        }
        val company = data.company
        // isTimeToBlock is nullable, and only true blocks.
        if (company.isTimeToBlock == true) {
            binding.layoutInactiveUserWarning.visibility = View.VISIBLE
            binding.moreButton.visibility = View.GONE
            (requireActivity() as? MainActivity)?.showOverlay(
                DeactivatedCompanyDialog(company) { requireActivity().finish() }
            )
            return
        }
        if (userInfo.isActive()) {
            return
        }
        binding.layoutInactiveUserWarning.visibility = View.VISIBLE
        binding.moreButton.setOnClickListener {
            (requireActivity() as? MainActivity)?.showOverlay(DeactivatedUserDialog(company))
        }
        (requireActivity() as? MainActivity)?.showOverlay(DeactivatedUserDialog(company))
    }

    /**
     * Loading states are not shown on this screen.
     */
    override suspend fun handleStates(states: Map<Enum<*>, LoadingState>) {
    }

    /**
     * Returns at once if the dashboard tutorial flag is already shown; otherwise waits 500 ms and
     * builds a GarbeTorDialog that highlights the levels with the level progress, then the
     * branches, with the flag passed along.
     */
    private suspend fun showDashboardTutorial() {
        if (SharedPrefsProvider.GarbeTorFlag.DASHBOARD_SCREEN.isShown) {
            return
        }
        delay(500)
        GarbeTorDialog(
            requireContext(),
            viewLifecycleOwner.lifecycle,
            listOf(
                HighlightInfo(
                    listOf<ViewGroup>(binding.recyclerLevels, binding.layoutLevelPoints),
                    R.string.tutorial_dashboard_1,
                    RectF(0f, 0f, 0f, 1f)
                ),
                HighlightInfo(
                    listOf(binding.recyclerBranches),
                    R.string.tutorial_dashboard_4,
                    RectF(0f, 0f, 0f, 0f)
                )
            ),
            SharedPrefsProvider.GarbeTorFlag.DASHBOARD_SCREEN
        )
    }
}
