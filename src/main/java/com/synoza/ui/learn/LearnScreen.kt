/*
 * Shows one deck of a branch. The view model's data sets the deck name, the list of decks and the
 * tabs. A tab's page is created by reflection from its class name on first selection, and is kept
 * by tag after that. Only the shown page is resumed. When an answer earns rewards, showRewards
 * chains callbacks through the reward dialogs, the next level, the branch rating and the large
 * reward. continueAfterReward then moves on to the next deck or leaves the screen.
 */
package com.synoza.ui.learn

import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.data.ActionViewModel
import app.dialog.BranchRatingDialog
import app.learn.screens.DeckListAdapter
import app.learn.screens.LearnScreenArgs
import app.ui.base.ApiRequestScope
import com.studyless.R
import com.synoza.api.callApi
import com.synoza.models.Counts
import com.synoza.models.RewardType
import com.synoza.models.Rewards
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.DeckList
import delegates.viewBinding
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * One deck of a branch: its pages (videos, theory, words, exercises, as the deck has them) as
 * tabs, each a child fragment tagged with its tab's name, and the branch's other decks in a list
 * under the deck's name.
 */
class LearnScreen : ApiRequestScope<LearnScreenViewModel.Data>(R.layout.screen_learn) {

    /** A page of a deck, in the order the tabs show; className is the page's fragment. */
    enum class Tab(val className: String) {
        /**
         * The class names are loaded by reflection in tabPage; a name that does not resolve gives
         * an empty page, not an error.
         */
        MEDIA("com.synoza.ui.learn.tabs.videos.TabMediaFragment"),
        THEORY("app.learn.theory.TabTheoryFragment"),
        WORDS("learn.tabs.words.TabWordsFragment"),
        EXERCISES("com.synoza.ui.learn.tabs.exercises.TabExercisesFragment"),
    }

    override val screenName: String = "Learn"

    val binding by viewBinding(LearnScreenBindingFactory)
    val viewModel: LearnScreenViewModel by viewModels()
    /**
     * Lazy, because the arguments are only available once the fragment is attached.
     */
    private val args by lazy { LearnScreenArgs.fromBundle(requireArguments()) }
    private val decksAdapter by lazy { DeckListAdapter(DeckClickHandler(this)) }

    var tabs: List<Tab> = emptyList()
        private set
    var currentTab: Tab? = null
        private set

    /** Runs once when the running tab switch ends. */
    var pendingAction: (() -> Unit)? = null

    /** The deck list shows in this screen's layout (layoutRecyclerDecks), so there is no popup to close. */
    val popupWindow: PopupWindow? = null

    /** Set when another deck opens, so this screen does no more work. */
    var isNavigatingAway = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.layoutDecks.setOnClickListener { toggleDecks() }
        binding.recyclerDecks.adapter = decksAdapter
        binding.learnTabsView.setOnClickTab(TabClickHandler(this))
        bindViewModel(viewModel)
        // A view model that already holds data, for example after the view is recreated, is not
        // started again.
        if (viewModel.dataFlow.value == null) viewModel.start()
    }

    override suspend fun drawData(oldData: LearnScreenViewModel.Data?, newData: LearnScreenViewModel.Data) {
        super.drawData(oldData, newData)
        val deck = newData.deck
        binding.textCurrentDeck.text = deck.name
        decksAdapter.updateItems(newData.branch.decks)
        binding.buttonCommunication.isVisible = deck.communicationLink != null
        // A new listener is set on each draw, so it always uses the latest data.
        binding.buttonCommunication.setOnClickListener(CommunicationClickListener(this, newData))
        // The tabs are built only while drawCount is 0, so later redraws keep the tabs and the
        // page the user chose.
        if (drawCount > 0) return

        // Whether the deck has theory comes from the branch's entry with the same id, not from the
        // deck itself.
        val hasTheory = newData.branch.decks.firstOrNull { it.id == deck.id }?.hasTheory == true
        // The tab order is fixed, and a section with a count of 0 has no tab; a deck with 0
        // videos, theory, 3 words and 0 exercises gets THEORY then WORDS.
        tabs = listOfNotNull(
            Tab.MEDIA.takeIf { deck.videos.count > 0 },
            Tab.THEORY.takeIf { hasTheory },
            Tab.WORDS.takeIf { deck.words.count > 0 },
            Tab.EXERCISES.takeIf { deck.exercises.count > 0 },
        )
        binding.learnTabsView.setTabs(tabs)
        when {
            // A closed or unavailable deck shows its notice and selects no tab, even when it has
            // tabs.
            !deck.open || !deck.available -> binding.textNotAvailable.isVisible = true
            tabs.isEmpty() -> binding.deckIsEmpty.isVisible = true
            else -> selectTab(currentTab?.takeIf { it in tabs }
                ?: tabs.firstOrNull { it.name == args.fragmentName } ?: tabs.first())
        }
    }

    /** The deck this screen shows, as its branch lists it. */
    fun currentDeck(): DeckList = checkNotNull(viewModel.dataFlow.value).branch.decks.first { it.selected }

    fun onClickTab(tab: Tab) = selectTab(tab)

    /** Shows tab's page (made on first use) and hides the one shown before. */
    fun selectTab(tab: Tab) {
        binding.learnTabsView.selectTab(tab, TAB_SWITCH_MILLIS)
        val previous = currentTab
        currentTab = tab
        // The previous page is hidden and limited to STARTED, so only the visible page is resumed.
        // A page found by tag is shown again with its state intact instead of being made anew.
        childFragmentManager.commit {
            previous?.takeIf { it != tab }?.let { childFragmentManager.findFragmentByTag(it.name) }?.let {
                hide(it)
                setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
            val page = childFragmentManager.findFragmentByTag(tab.name)
            if (page == null) {
                add(R.id.fragments, tabPage(tab), tab.name)
            } else {
                show(page)
                setMaxLifecycle(page, Lifecycle.State.RESUMED)
            }
        }
        pendingAction?.let { action ->
            pendingAction = null
            action()
        }
    }

    /** The page of tab, given the deck and, for the tab the screen was opened on, its arguments; an empty page when its fragment is not in the app. */
    private fun tabPage(tab: Tab): Fragment {
        val page = try {
            childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, tab.className)
        } catch (e: Fragment.InstantiationException) {
            Fragment()
        }
        // Every page gets the deck id; only the tab named by args.fragmentName also gets the extra
        // arguments the screen was opened with.
        page.arguments = bundleOf(ARG_DECK_ID to args.deckId).apply {
            if (tab.name == args.fragmentName) args.fragmentArgs?.let { putAll(it) }
        }
        return page
    }

    private fun toggleDecks() {
        val show = !binding.layoutRecyclerDecks.isVisible
        binding.layoutRecyclerDecks.isVisible = show
        // The arrow turns 180 degrees while the list is open.
        binding.imageCurrentDeckArrow.rotation = if (show) 180f else 0f
    }

    /** The user and their counts that the level reward shows, loaded while the rewards before it show. */
    var userCountsDeferred: Deferred<Pair<UserInfo, Counts>>? = null

    /** The rewards being shown. */
    private var rewards: Rewards? = null

    /**
     * Shows the rewards the backend granted after an answer: the small and medium ones over the
     * page, then the large reward's dialog, the next level's, the branch rating when the large
     * reward is a learned branch, and last the large reward's next action.
     */
    fun showRewards(rewards: Rewards) {
        this.rewards = rewards
        // The user and the counts are fetched only when a next level was granted, one after the
        // other, in the view's lifecycle scope.
        if (rewards.nextLevel != null) userCountsDeferred = viewLifecycleOwner.lifecycleScope.async {
            callApi { skillzApi().getUserInfo() } to callApi { skillzApi().getCounts() }
        }
        // The callbacks are built from the inside out. The branch rating wraps the large reward's
        // action, the next level wraps the rating, and the small and medium rewards' dialog runs
        // all of them last.
        val afterLarge = NextLevelRewardAction(rewards, this) { askBranchRating(rewards, LargeRewardDialogAction(rewards, this)) }
        showSmallAndMediumRewards(rewards, RewardDialogAction(this, rewards.large != null, afterLarge))
    }

    /**
     * showRewards must have run first, or checkNotNull throws.
     */
    fun showLargeReward(onComplete: () -> Unit) = LargeRewardAction(checkNotNull(rewards), this, onComplete)()

    private fun askBranchRating(rewards: Rewards, onDone: () -> Unit) {
        val branch = viewModel.dataFlow.value?.branch
        // The rating is skipped, and onDone is called, unless the large reward contains a
        // LEARN_BRANCH item. A null large reward or null items also count as skipped, because the
        // comparison with false is then true.
        if (branch == null || rewards.large?.items?.none { it.type == RewardType.LEARN_BRANCH } != false) return onDone()
        BranchRatingDialog(requireContext(), viewLifecycleOwner.lifecycle, BranchSelectionCallback(onDone, this, branch))
    }

    /** After a reward that ends the deck: the branch's next deck opens, or the screen closes after the last. */
    fun continueAfterReward() {
        val decks = checkNotNull(viewModel.dataFlow.value).branch.decks
        // The next deck is the one after the selected one. With no selected deck, indexOfFirst
        // gives -1, so the first deck is taken. After the last deck, getOrNull gives null and the
        // screen goes back.
        val next = decks.getOrNull(decks.indexOfFirst { it.selected } + 1)
        if (next != null) DeckClickHandler(this)(next) else navigateBack()
    }

    /** Runs block with the screen's progress indicator shown. */
    suspend fun <T> runWithLoader(block: suspend () -> T): T {
        // Requires the view and a dataProgressIndicator in it; otherwise this throws.
        val progress = requireView().findViewById<CircularProgressIndicator>(R.id.dataProgressIndicator)!!
        progress.isVisible = true
        try {
            return block()
        } finally {
            // The indicator is hidden even when the block throws.
            progress.isVisible = false
        }
    }

    fun skillzApi() = ActionViewModel.component

    fun showSnackbar(message: String) {
        snackbarHelper?.show(message)
    }

    /** Runs an action a tab hands up to the screen. */
    fun dispatch(action: () -> Unit) = action()

    companion object {
        const val ARG_DECK_ID = "ARG_DECK_ID"
        // The length of the tab indicator's move, in milliseconds.
        private const val TAB_SWITCH_MILLIS = 200L
    }
}
