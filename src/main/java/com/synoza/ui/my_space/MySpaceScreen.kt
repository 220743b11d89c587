/*
 * Fragment screen that summarizes the user's learning: gauges for words and phrases, deck,
 * exercise and branch counts, time spent, and a list of the learned branches. onViewCreated wires
 * the click handlers and the branch list, then binds the view model; drawData receives each
 * previous and current Data and derives every count shown from the branches. The deck and exercise
 * click handlers read the latest `data` to choose what to open next. A gauge info popup is shown
 * once, on the first draw, guarded by a shared-preference flag.
 */
package com.synoza.ui.my_space

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.ApiRequestScope
import com.synoza.databinding.ScreenMySpaceBinding
import com.studyless.R
import delegates.viewBinding
import app.config.ActionGlobalLearnScreen
import app.data.DataViewModel
import gauge.GaugeInfoScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import myspace.BranchesAdapter
import myspace.StartTrainingCallback
import app.progress.progressColorFor
import garbetor.SharedPrefsProvider
import training.start.StartTrainingDialog
import java.io.Serializable

class MySpaceScreen : ApiRequestScope<MySpaceScreenViewModel.Data>(R.layout.screen_my_space) {
    companion object {
        const val NO_SELECTION_INDEX = 0
        private const val SHOW_BOTTOM_BAR = true
    }

    private val viewModel: MySpaceScreenViewModel by viewModels()

    private val TAG = "MySpaceScreen"

    /**
     * Created once per fragment instance and attached to the recycler in onViewCreated; drawData
     * refills it with the learned branches on every draw.
     */
    private val branchesAdapter by lazy {
        BranchesAdapter()
    }

    private val binding: ScreenMySpaceBinding by viewBinding(ScreenMySpaceBinding::bind)

    override suspend fun drawData(
        previousData: MySpaceScreenViewModel.Data?,
        currentData: MySpaceScreenViewModel.Data,
    ) {
        super.drawData(previousData, currentData)

        with(binding) {
            // Words and phrases

            with(currentData) {
                // Words
                gaugeWords.setCounts(trainingsCounts.words, true)
                // Phrases
                gaugePhrases.setCounts(trainingsCounts.phrases, true)
                // Buttons

                val wordsCount = trainingsCounts.words.learnedCount + trainingsCounts.phrases.learnedCount
                // Words and phrases are summed, so 0 learned words and 3 learned phrases give 3:
                // training is enabled and the history button is shown.
                val hasWords = wordsCount > 0
                buttonStartTraining.isEnabled = hasWords
                buttonTrainingsHistory.isGone = wordsCount == 0

                textNoLearnedWords.isVisible = !hasWords

                // With learned words but no trainings, the history button becomes INVISIBLE rather
                // than GONE, so it keeps its place in the layout; when wordsCount is 0 it is
                // already gone and this check is false.
                if (trainings.isEmpty() && buttonTrainingsHistory.isVisible)
                    buttonTrainingsHistory.visibility = View.INVISIBLE
            }

            // Decks, exercises and time spent, over all branches

            with(currentData) {
                val totalBranches = branches.size
                var learnedBranchesCount = 0

                branches.forEach { branch ->
                    if (branch.learned) {
                        ++learnedBranchesCount
                    }
                }

                var totalDecks = 0
                var learnedDecksCount = 0

                branches.forEach { branch ->
                    branch.decks.forEach { deck ->
                        ++totalDecks
                        if (deck.learned) {
                            ++learnedDecksCount
                        }
                    }
                }

                // Percent of learned decks across all branches, e.g. 3 learned of 12 gives 25F;
                // with no decks the division is skipped and progress stays 0.
                var decksProgress = 0F
                if (totalDecks > 0) {
                    decksProgress = learnedDecksCount.toFloat() / totalDecks * 100F
                }

                // The same colour is used for the circle's track and pointer below.
                val decksColor = progressColorFor(decksProgress)
                val totalExercisesCount = branches.sumOf { it.decks.sumOf { deck -> deck.exercises.total } }
                val trainedExercisesCount = branches.sumOf { it.decks.sumOf { deck -> deck.exercises.trained } }

                val hasLearnedBranches = learnedBranchesCount > 0

                // Content reacts to input only when at least one branch is learned; the recycler
                // and the empty text use the same condition.
                layoutContent.setInteractionEnabled(hasLearnedBranches)

                recyclerBranches.isVisible = branches.any { branch -> branch.learned }
                textNoLearnedBranches.isVisible = !hasLearnedBranches

                textExercises.text = "$trainedExercisesCount/$totalExercisesCount"
                // The line break splits the deck count over two lines.
                textDecks.text = "$learnedDecksCount/\n$totalDecks"
                textBranches.text = "$learnedBranchesCount / $totalBranches"

                circleDecks.apply {
                    circleProgressColor = decksColor
                    pointerColor = decksColor
                    progress = decksProgress
                }

                textSpendTime.text = counts.spendTime.toString()

                branchesAdapter.updateItems(branches.filter { branch -> branch.learned })
            }
        }

        // Runs only on the first draw of this screen and only if the popup flag is not yet shown;
        // the flag is set after the popup is shown.
        if (drawCount == 0 && !SharedPrefsProvider.GarbeTorFlag.MY_SPACE_GAUGE_POPUP.isShown) {
            lifecycleScope.launch {
                // The one-second wait runs in lifecycleScope, so it is cancelled if the fragment
                // is destroyed before it ends.
                delay(1_000)

                showPopupOverScreen(GaugeInfoScreen())
                SharedPrefsProvider.GarbeTorFlag.MY_SPACE_GAUGE_POPUP()
            }
        }
    }

    /**
     * Exposes the screen's view model through its DataViewModel type.
     */
    fun getViewModel(): DataViewModel<MySpaceScreenViewModel.Data> {
        return viewModel
    }

    override fun screenName(): String {
        return TAG
    }

    fun hasBottomBar(): Boolean {
        return SHOW_BOTTOM_BAR
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            buttonBack.setOnClickListener {
                navigateBack()
            }

            gaugeWords.setOnClickListener {
                showPopupOverScreen(GaugeInfoScreen())
            }

            gaugePhrases.setOnClickListener {
                showPopupOverScreen(GaugeInfoScreen())
            }

            buttonStartTraining.setOnClickListener {
                StartTrainingDialog(requireActivity(), this@MySpaceScreen, StartTrainingCallback(this@MySpaceScreen))
            }

            buttonTrainingsHistory.setOnClickListener {
                findNavController().navigate(R.id.action_mySpaceScreen_to_trainingsHistoryScreen, null)
            }

            // Exercises

            layoutExercises.setOnClickListener {
                // Takes decks in branch order and picks the first one that has exercises and has
                // not finished them; if data is null or no deck matches, the click does nothing.
                val exercisesToLearn = data?.branches
                    ?.flatMap { it.decks }
                    ?.filter { it.exercises.total > 0 }
                    ?.firstOrNull { !it.exercises.isFinished }

                exercisesToLearn?.let {
                    findNavController().navigate(
                        ActionGlobalLearnScreen(it.id, null, "EXERCISES"),
                    )
                }
            }

            // Decks

            layoutDecks.setOnClickListener {
                // First unlearned deck across all branches; its branchId is passed so the branches
                // tree opens with that branch selected.
                val deckToLearn = data?.branches
                    ?.flatMap { it.decks }
                    ?.firstOrNull { !it.learned }

                deckToLearn?.let {
                    val navController = findNavController()
                    // Nested arguments: the main screen opens HOME, which is given the fragment
                    // name and arguments for the branches tree.
                    val fragmentArgs = bundleOf(
                        "ARG_FRAGMENT_NAME" to "BRANCHES_TREE",
                        "ARG_FRAGMENT_ARGS" to bundleOf("ARG_SELECTED_BRANCH_ID" to it.branchId),
                    )
                    val args = Bundle()
                    args.putString("fragmentName", "HOME")
                    // Bundle implements Parcelable, so the first branch is the one taken.
                    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                        args.putParcelable("fragmentArgs", fragmentArgs)
                    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                        args.putSerializable("fragmentArgs", fragmentArgs as Serializable)
                    }
                    navController.navigate(R.id.action_global_mainScreen, args)
                }
            }

            // Branches

            circleDecks.isEnabled = false

            recyclerBranches.adapter = branchesAdapter
            // All four animation durations are set to 300 ms, only when the recycler has an item
            // animator.
            recyclerBranches.itemAnimator?.apply {
                addDuration = 300
                removeDuration = 300
                changeDuration = 300
                moveDuration = 300
            }
        }

        // Bound last, after the listeners and the adapter are set up, because drawData updates the
        // adapter and the views.
        bindViewModel(viewModel)
    }
}
