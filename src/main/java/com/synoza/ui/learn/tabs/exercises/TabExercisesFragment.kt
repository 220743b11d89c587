/*
 * Hosts one exercise of a deck as a child fragment and redraws it whenever drawData receives new
 * view model data. The first draw places the child and the exam status at once. Later draws fade
 * the tab out and then hand off to RedrawExerciseLauncher. When the deck's exam is in progress, an
 * exam bar is inflated into layoutExam once per view and wired to the view model's timer and
 * exercise navigation. The enter transition is postponed in onCreateView and restarted only when a
 * child reports ready through onChildReady.
 */
package com.synoza.ui.learn.tabs.exercises

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.models.RewardType
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise12Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise3Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise5Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.utils.extensions.useSoftInputMode
import com.studyless.R
import app.ui.base.BaseFragment
import sb.ExerciseData
import ui.learn.deck.CircularRevealFragment
import ui.learn.deck.DeckProgressFragment
import delegates.viewBinding
import kotlinx.coroutines.launch
import com.synoza.databinding.LayoutExamExercisePositionAndTimerBinding as ExamPositionAndTimerBinding
import popups.ExamResultPopup
import app.ui.util.findHostFragment
import app.ui.util.getFragmentColor
import app.ui.util.fadeOut

/**
 * Acts as the DeckProgressListener, forwarding confirm and cancel to the view model.
 */
class TabExercisesFragment :
    CircularRevealFragment<TabExercisesViewModel.Data>(R.layout.fragment_tab_exercises),
    DeckProgressFragment.DeckProgressListener {

    /**
     * Reported as this screen's name by screenName.
     */
    private val tag = "LearnExercisesTab"

    companion object {
        /**
         * Compared with drawCount: a count of 0 marks the first draw, which skips the fade-out.
         */
        const val DEFAULT_STATE = 0
    }

    val viewModel: TabExercisesViewModel by viewModels()
    val binding by viewBinding(TabExercisesBinder::bind)

    init {
        useSoftInputMode()
    }

    /**
     * The child currently in R.id.fragment, or null when there is none. drawExercise replaces it,
     * and onViewCreated reloads it from the child fragment manager.
     */
    private var exerciseFragment: BaseExerciseTypeFragment? = null
    /**
     * Non-null once the exam bar has been inflated into this view. drawData uses it as the guard
     * that inflates the bar and starts the timer collector only once.
     */
    var examBinding: ExamPositionAndTimerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition stays postponed until onChildReady restarts it.
        postponeEnter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child fragment manager already holds the previous child. Reloading
        // it here stops the first draw from adding a second one.
        exerciseFragment =
            childFragmentManager.findFragmentById(R.id.fragment) as BaseExerciseTypeFragment?
        // The exam bar of an earlier view went with it; the first draw inflates one in this view.
        examBinding = null

        bindViewModel(viewModel)
    }

    override suspend fun drawData(
        previousData: TabExercisesViewModel.Data?,
        data: TabExercisesViewModel.Data
    ) {
        super.drawData(previousData, data)

        App.ServiceLocator.crashlytics().log("TabExercisesFragment.drawData: deckId=${viewModel.deckId}")

        val deck = data.response.deck
        val status = deck.exam?.status
        // Example: a first draw with status IN_PROGRESS inflates the bar, and a second draw still
        // IN_PROGRESS finds examBinding set and adds nothing. A later status change does not
        // remove a bar already added.
        if (status == DeckExam.Status.IN_PROGRESS && examBinding == null) {
            binding.layoutExam.visibility = View.VISIBLE
            // attachToRoot is false, so the inflated view itself is returned and is added
            // explicitly on the next line.
            val examView = layoutInflater.inflate(
                R.layout.layout_exam_exercise_position_and_timer,
                binding.layoutExam,
                false
            )
            binding.layoutExam.addView(examView)
            examBinding = TabExercisesBinder.bindExamPositionAndTimer(examView)

            // Runs only while the view is at least started and ends with the view's lifecycle, so
            // timer text is not written once the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.examTimer.collect { examBinding?.textTimer?.text = it }
            }

            // Only the previous arrow plays a click sound. Each arrow just asks the view model to
            // move.
            examBinding?.imagePreviousExam?.setOnClickListener {
                it.playSoundEffect(android.view.SoundEffectConstants.CLICK)
                viewModel.previousExercise()
            }
            examBinding?.imageNextExam?.setOnClickListener {
                viewModel.nextExercise()
            }
        }

        // First draw: a child restored in onViewCreated is kept as it is, and the exam status is
        // drawn at once with no fade.
        if (drawCount == DEFAULT_STATE) {
            if (exerciseFragment == null) {
                drawExercise(
                    learnDeck = data.response.deck,
                    exercise = data.response.exercise
                )
            }

            drawExamStatus(data)
        } else {
            // Later draws show the interceptor view and fade the root out over revealDurationMs.
            // redrawExercise runs with both old and new data only when the fade ends.
            binding.viewInterceptor.visibility = View.VISIBLE
            binding.root.fadeOut(
                duration = revealDurationMs,
                endAction = {
                    redrawExercise(
                        oldData = previousData,
                        newData = data
                    )
                }
            )
        }
    }

    /**
     * Replaces the child and exam status, reveals the tab again, then shows either the exam result popup
     * or the rewards (RedrawExerciseLauncher, then RedrawExerciseContinuation).
     */
    private fun redrawExercise(
        oldData: TabExercisesViewModel.Data?,
        newData: TabExercisesViewModel.Data
    ) {
        // With no old data no exam was in progress before: the new data's own status says the same.
        RedrawExerciseLauncher(this, newData, oldData ?: newData)()
    }

    /**
     * Creates the child for the exercise type and swaps it in with a single transaction. An
     * unknown type leaves the container empty.
     */
    fun drawExercise(
        learnDeck: LearnDeck,
        exercise: Exercise<ExerciseData>
    ) {
        App.ServiceLocator.crashlytics().log("TabExercisesFragment.drawExercise: exerciseId=${exercise.id}")

        // Types with no entry here, such as 4 or 10, map to null.
        val exerciseTypeFragment: BaseExerciseTypeFragment? =
            when (exercise.type) {
                3 -> Exercise3Fragment()
                5 -> Exercise5Fragment()
                6 -> Exercise6Fragment()
                7 -> Exercise7Fragment()
                8 -> Exercise8Fragment()
                9 -> Exercise9Fragment()
                11 -> Exercise11Fragment()
                12 -> Exercise12Fragment()
                else -> null
            }

        if (exerciseTypeFragment != null) {
            // The child receives the deck and exercise as one JSON string under ARG_DATA, encoded
            // with the ContextualData serializer, and gets this fragment as its parent.
            val data = App.ServiceLocator.json().encodeToString(
                ContextualData.serializer(),
                ContextualData(
                    learnDeck = learnDeck,
                    exercise = exercise
                )
            )
            exerciseTypeFragment.arguments = bundleOf("ARG_DATA" to data)

            exerciseTypeFragment.parent = this
        }

        // With a new child, replace swaps it in. With no new child, the old one is removed. With
        // neither, the transaction does nothing.
        childFragmentManager.commit {
            if (exerciseTypeFragment != null) {
                replace(R.id.fragment, exerciseTypeFragment)
            } else if (exerciseFragment != null) {
                remove(exerciseFragment!!)
            }
        }
        // Becomes null for an unknown type, matching the container that is now empty.
        exerciseFragment = exerciseTypeFragment
    }

    /**
     * Updates the exam position text and the finished banner from the data. The position is
     * written only when the exam bar exists.
     */
    fun drawExamStatus(data: TabExercisesViewModel.Data) {
        val learnDeck = data.response.deck
        val exam = learnDeck.exam
        if (exam != null) {
            val exercise = data.response.exercise
            // position is zero-based, so position 0 in a deck of 10 exercises is shown with the
            // numbers 1 and 10.
            examBinding?.textPosition?.text = getString(
                R.string.exam_exercise_position,
                exercise.position + 1,
                learnDeck.exercisesCount
            )
        }

        // A missing exam or status counts as not finished.
        val isExamFinished = exam?.status?.isFinished() ?: false
        // The banner shows when the exam has ended or the current exercise is passed. Its text is
        // set only when the exam has ended, so a passed exercise alone shows the layout with
        // textExamFinished's visibility and text untouched.
        if (exam != null && (isExamFinished || data.response.exercise.passed)) {
            binding.layoutExamFinished.visibility = View.VISIBLE

            if (isExamFinished) {
                binding.textExamFinished.visibility = View.VISIBLE

                // Ordinals of DeckExam.Status
                when (exam.status.ordinal) {
                    // homeworkCount serves both as the plural quantity and as the format argument.
                    // For example, 3 selects the plural form for 3 and fills in 3.
                    2 -> {
                        binding.textExamFinished.setTextColor(
                            getFragmentColor(
                                R.color.exam_finished_wait_homework,
                                this
                            )
                        )
                        binding.textExamFinished.text = resources.getQuantityString(
                            R.plurals.exam_result_popup_status_finished_wait_homework,
                            exam.homeworkCount,
                            exam.homeworkCount,
                        )
                    }

                    3 -> {
                        binding.textExamFinished.setTextColor(
                            getFragmentColor(
                                R.color.exam_finished_passed,
                                this
                            )
                        )
                        binding.textExamFinished.setText(R.string.exam_result_popup_status_finished_passed)
                    }

                    4 -> {
                        binding.textExamFinished.setTextColor(
                            getFragmentColor(
                                R.color.exam_finished_not_passed,
                                this
                            )
                        )
                        binding.textExamFinished.setText(R.string.exam_result_popup_status_finished_not_passed)
                    }

                    else -> {}
                }
            }
        } else {
            // Hides the banner for decks without an exam and for unfinished exams whose current
            // exercise is not passed.
            binding.layoutExamFinished.visibility = View.GONE
        }
    }

    /**
     * Confirm and cancel come from the deck progress listener and go straight to the view model.
     */
    override fun onConfirm() {
        viewModel.confirm()
    }

    override fun onCancel() {
        viewModel.cancel()
    }

    override fun screenName() = tag

    /**
     * Restarts the enter transition postponed in onCreateView, whichever child reports ready.
     */
    override fun onChildReady(fragment: BaseFragment) {
        startPostponedEnterTransition()
    }

    /**
     * After the base handler runs, a failed SEND_ANSWER steps the view model's data version back
     * by one, for example from 5 to 4. The holder's value must be set, or the !! throws.
     */
    override suspend fun handleAction(action: Enum<*>, exception: ApiException) {
        super.handleAction(action, exception)
        if (action == TabExercisesViewModel.Action.SEND_ANSWER && exception != null) {
            val dataVersionHolder = viewModel.dataVersionHolder
            dataVersionHolder.value = dataVersionHolder.value!! - 1
        }
    }
}
