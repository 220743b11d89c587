/*
 * Shows a horizontal carousel of branches and, below it, the decks of whichever branch is marked
 * selected, both redrawn from BranchesTreeViewModel data. onViewCreated wires the views, item
 * animators and app-bar offset listener, binds the view model, and starts loading only if no data
 * is held yet. Each drawData call sets the title from the level and pushes branches and decks into
 * lazily built adapters together with the editor flag. When drawCount equals STABLE, it also
 * attaches the snap helper and jumps to the selected branch. Loading states and action errors go
 * to the host fragment, and back presses go to the parent HomeTabFragment.
 */
package com.synoza.ui.branches

import android.os.Bundle
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.branches.BranchesOffsetListener
import app.branches.BranchesTreeAdapter
import app.branches.CarouselSnapHelper
import app.data.LoadingState
import app.decks.DecksAdapter
import app.ui.base.DataFragment
import com.synoza.databinding.FragmentBranchesTreeBinding
import app.ui.util.asDimension
import app.ui.util.findHostFragment
import app.ui.util.launchWithLifecycle
import delegates.viewBinding
import app.branches.DeckOpenAction
import androidx.recyclerview.widget.DefaultItemAnimator
import com.synoza.api.ApiException
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckList
import com.synoza.ui.main.tabs.home.HomeTabFragment
import com.studyless.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.config.ActionGlobalLearnScreen
import garbetor.SharedPrefsProvider
import kotlin.coroutines.coroutineContext
import kotlin.random.Random

class BranchesTreeFragment : DataFragment<BranchesTreeViewModel.Data>(R.layout.fragment_branches_tree) {
    override fun screenName(): String = "BranchesTree"

    val tracksScreen: Boolean = true

    val autoLoadData: Boolean = true

    val viewModel: BranchesTreeViewModel by viewModels()
    val binding by viewBinding(FragmentBranchesTreeBinding::bind)

    /**
     * The editable value given here is read once, at first use. Later changes reach the adapter
     * through drawBranches setting branchesAdapter.editable.
     */
    private val branchesAdapter by lazy {
        BranchesTreeAdapter(
            BranchClickHandler(this),
            editable = viewModel.dataFlow.value?.userInfo?.isEditor ?: false
        )
    }

    /**
     * The lazy helper outlives each view. It is attached to recyclerBranches only during the
     * stable draw pass and detached in onDestroyView.
     */
    val spacingDecoration by lazy {
        CarouselSnapHelper(dragAffordance = R.dimen.branches_spacing.asDimension(this), BranchSelectionCallback(this))
    }

    private val decksAdapter by lazy {
        DecksAdapter(
            requireContext(),
            DeckClickHandler(this),
            editable = viewModel.dataFlow.value?.userInfo?.isEditor ?: false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null detaches the helper from the destroyed view's RecyclerView, so a later
        // attach starts fresh on the new view.
        spacingDecoration.attachToRecyclerView(null)
    }

    fun navigateToDeck(deck: DeckList) {
        getNavController().navigate(ActionGlobalLearnScreen(deck.id, null, null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postponeEnter()

        // WindowInsets
        ViewCompat.setOnApplyWindowInsetsListener(binding.collapsingToolbar, null)

        with(binding) {
            buttonBack.setOnClickListener {
                handleBack()
            }

            recyclerBranches.itemAnimator?.apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }

            // recyclerDecks gets a new DefaultItemAnimator, while recyclerBranches only tunes the
            // animator it already has. That tuning is skipped if it has none; both use 300 ms for
            // every change type.
            recyclerDecks.itemAnimator = DefaultItemAnimator().apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }

            appBar.addOnOffsetChangedListener(BranchesOffsetListener(this@BranchesTreeFragment))
        }

        bindViewModel(viewModel)
        // Checking for existing data keeps a recreated view from reloading data the view model
        // still holds.
        if (autoLoadData && viewModel.dataFlow.value == null) viewModel.start()

        // While the root has not been laid out yet, layout-dependent setup is deferred to
        // BranchesInitialLayoutListener.
        if (!binding.root.isLaidOut || binding.root.isLayoutRequested) {
            binding.root.addOnLayoutChangeListener(BranchesInitialLayoutListener(this))
        }

        binding.textTitle.setOnClickListener {
            spacingDecoration.snapToPosition(
                pos = Random.nextInt(),
                smooth = true
            )
        }
        // Looks up a fixed deck after a delay; the result is not used further.
        launchWithLifecycle {
            delay(1000)
            val data = viewModel.dataFlow.value ?: return@launchWithLifecycle
            val branch = data.allBranches
                ?.firstOrNull { it.id == 1020 }
                ?: return@launchWithLifecycle
            val deck = branch
                .decks
                .firstOrNull { it.id == 1638 } ?: return@launchWithLifecycle
        }
    }

    override suspend fun drawData(oldData: BranchesTreeViewModel.Data?, data: BranchesTreeViewModel.Data) {
        super.drawData(oldData, data)

        // Only the first branch with selected set counts. If none is selected, decks is empty and
        // the no-content view is shown.
        val selectedBranch = data.branches.firstOrNull { it.selected }
        val decks = selectedBranch?.decks ?: emptyList<DeckList>()

        // A null level leaves whatever title was shown before.
        data.level?.let {
            binding.textTitle.text = it.name
        }

        val editable = data.userInfo?.isEditor == true
        drawBranches(data.branches, editable)
        drawDecks(decks, editable)
        // Refreshing and snapping happen only when drawCount equals STABLE.
        if (drawCount == STABLE) {
            spacingDecoration.refresh()
        }
        // The extra coroutine also requires the "ENABLED" shared preference, which counts as false
        // when absent.
        if (drawCount == STABLE && SharedPrefsProvider.get().getBoolean("ENABLED", false)) {
            launchWithLifecycle { drawDataCoroutine() }
        }
    }

    override fun handleBack() {
        (parentFragment as HomeTabFragment).handleBack()
    }

    override suspend fun handleStates(states: Map<Enum<*>, LoadingState>) {
        findHostFragment().handleStates(states)
    }

    override suspend fun handleAction(action: Enum<*>, error: ApiException) {
        findHostFragment().handleAction(action, error)
    }

    private suspend fun drawBranches(branches: List<Branch>, editable: Boolean) {
        // The adapter is set only when missing, so each new view's RecyclerView receives the same
        // lazily kept adapter.
        if (binding.recyclerBranches.adapter == null) {
            binding.recyclerBranches.adapter = branchesAdapter
        }
        val context = coroutineContext
        // The launch is built on the caller's context, so the editable update and refresh run as a
        // separate coroutine and do not hold up the list update below.
        CoroutineScope(context).launch {
            branchesAdapter.editable = editable
            branchesAdapter.refresh()
        }
        // When both the current and the new list have items, the update runs in its own coroutine,
        // followed by a one-shot pre-draw listener that runs BranchesScrollRunnable before the
        // next frame. A first fill or an empty list is updated directly.
        if (branchesAdapter.items.isNotEmpty() && branches.isNotEmpty()) {
            CoroutineScope(context).launch {
                branchesAdapter.updateItems(branches)
                OneShotPreDrawListener.add(
                    binding.recyclerBranches,
                    BranchesScrollRunnable(binding.recyclerBranches, this@BranchesTreeFragment)
                )
            }
        } else {
            branchesAdapter.updateItems(branches)
        }
        if (drawCount == STABLE) {
            with(binding.recyclerBranches) {
                // If the list is not laid out yet, BranchesLayoutListener receives the branches so
                // it can finish the setup after layout.
                if (!isLaidOut || isLayoutRequested) {
                    addOnLayoutChangeListener(BranchesLayoutListener(this@BranchesTreeFragment, branches))
                } else {
                    // The end padding is the root width minus branches_padding_start. For example,
                    // a root 1080 px wide with a 48 px dimension gives 1032 px of end padding.
                    val padding = binding.root.width - R.dimen.branches_padding_start.asDimension(this@BranchesTreeFragment)
                    setPadding(paddingLeft, paddingTop, padding, paddingBottom)
                    spacingDecoration.attachToRecyclerView(binding.recyclerBranches)
                    // indexOfFirst gives -1 when no branch is selected, and no snap is made in
                    // that case.
                    val index = branches.indexOfFirst { it.selected }
                    if (index != -1) {
                        // The snap is not smooth, so the carousel appears already at the selected
                        // branch.
                        spacingDecoration.snapToPosition(
                            pos = index,
                            smooth = false
                        )
                    }
                }
            }
        }
    }

    private suspend fun drawDecks(decks: List<DeckList>, editable: Boolean) {
        if (binding.recyclerDecks.adapter == null) {
            binding.recyclerDecks.adapter = decksAdapter
        }
        val context = coroutineContext
        CoroutineScope(context).launch {
            decksAdapter.editable = editable
            decksAdapter.refresh()
        }
        // This follows the same split as drawBranches, but without a scroll step afterwards.
        if (decksAdapter.items.isNotEmpty() && decks.isNotEmpty()) {
            CoroutineScope(context).launch {
                decksAdapter.updateItems(decks)
            }
        } else {
            decksAdapter.updateItems(decks)
        }
        // Visibility follows the decks just passed in, not the adapter's contents, which may still
        // be updating in the launched coroutine.
        if (decks.isEmpty()) {
            binding.noContentView.visibility = View.VISIBLE
        } else {
            binding.noContentView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * drawCount is compared against this value to pick the pass that attaches, refreshes and
         * snaps the carousel.
         */
        private const val STABLE = 0
    }
}
