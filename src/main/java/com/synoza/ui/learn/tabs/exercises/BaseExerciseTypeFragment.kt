/*
 * Base class for the exercise screens. It shares TabExercisesViewModel with the parent fragment
 * and re-applies text size whenever the text scale preference changes. It also turns the view
 * model's UI events into top snackbars. Once the subclass reports an answer, it either sends the
 * answer, fetches another attempt of the exercise, or hands off to onLastExercise when the attempt
 * limit is reached. Subclasses supply the text sizing, the submitted state and the last-attempt
 * behaviour.
 */
package com.synoza.ui.learn.tabs.exercises

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.data2.AppPrefs
import app.data2.UiEvent
import app.ui.base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.synoza.databinding.AnswerButtonsBinding
import app.util.CompanyFonts
import utils.dimenFloat
import app.ui.util.applyFontResource
import app.ui.util.createTopSnackbar
import app.ui.util.findHostFragment
import app.ui.util.getFragmentColor
import app.ui.util.setBackgroundTint
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.models.learn.exercises.Exercise
import com.synoza.ui.learn.LearnScreen
import com.studyless.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import ui.popup.SimplePopupFragment

abstract class BaseExerciseTypeFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    // Shared with the parent fragment
    val viewModel: TabExercisesViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** The exercises tab showing this exercise; set when the tab makes the fragment. */
    var parent: TabExercisesFragment? = null

    /**
     * Throws ClassCastException when the host fragment found is not a LearnScreen.
     */
    fun getLearnScreen(): LearnScreen = findHostFragment() as LearnScreen

    /**
     * Casting a missing fragment to a non-null type throws, so this works only in layouts that
     * contain this id; the same holds for the deck progress lookup below.
     */
    fun getExerciseQuestionFragment() = childFragmentManager
        .findFragmentById(R.id.exerciseQuestionFragment) as ExerciseQuestionFragment

    fun getDeckProgressFragment() = childFragmentManager
        .findFragmentById(R.id.deckProgressExerciseFragment) as DeckProgressExerciseFragment

    companion object {
        /**
         * Read fresh on each access; falls back to 1f while the preference holds no value.
         */
        val fontScale: Float
            get() = AppPrefs.textScale.value ?: 1f
    }

    /**
     * Resolved on first access and then cached, so later dimension changes are not picked up.
     */
    val titleTextSize: Float by lazy {
        dimenFloat(R.dimen.exercises_title_text_size, this)
    }

    val answerTextSize: Float by lazy {
        dimenFloat(R.dimen.exercises_answer_text_size, this)
    }

    abstract fun applyTextSize(textSize: Float)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection pauses while the view is below STARTED. collectLatest cancels an unfinished
        // applyTextSize when a newer scale arrives, and filterNotNull skips unset values.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.textScale.flow.filterNotNull().collectLatest {
                applyTextSize(it)
            }
        }

        // A channel-backed flow hands each event to a single collector. Collection stops with the
        // view lifecycle, and event types other than the two below are ignored.
        viewModel.uiEvents.receiveAsFlow().onEach { uiEvent ->
            when (uiEvent) {
                is UiEvent.ResourceIdCorrectEvent -> {
                    createTopSnackbar(
                        this@BaseExerciseTypeFragment,
                        getString(uiEvent.id),
                        R.drawable.top_success_snack_background,
                        R.drawable.ic_check_bold,
                        Snackbar.LENGTH_LONG,
                    ).show()
                }

                is UiEvent.ResourceIdWrongEvent -> {
                    createTopSnackbar(
                        this@BaseExerciseTypeFragment,
                        getString(uiEvent.id),
                        R.drawable.top_error_snack_background,
                        R.drawable.ic_warning,
                        Snackbar.LENGTH_LONG,
                    ).show()
                }

                else -> {}
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun setupAnswerButtons(
        binding: AnswerButtonsBinding,
        translationsCard: View,
        exercise: Exercise<*>,
        learnDeck: LearnDeck
    ) {
        // Only a deck with an exam can hide the buttons: a finished exam or an already passed
        // exercise shows the translations card instead.
        val deckExam = learnDeck.exam
        if (deckExam != null && (deckExam.status.isFinished() || exercise.passed)) {
            binding.root.isGone = true
            translationsCard.isVisible = true
        } else {
            with(binding.buttonAnswerStart) {
                setBackgroundTint(getFragmentColor(R.color.startButton, this@BaseExerciseTypeFragment))
                applyFontResource(CompanyFonts.fontStyle(AppPrefs.companyFont, 0))
                setOnClickListener {
                    // The start button reports the exercise as not passed but sets passedExam,
                    // which sendExerciseAnswer sends as the request's skip flag.
                    viewModel.sendAnswer(
                        passedExercise = false,
                        passedExam = true,
                        null
                    )
                }
            }
            with(binding.buttonAnswerEnd) {
                applyFontResource(CompanyFonts.fontStyle(AppPrefs.companyFont, 0))
                setOnClickListener {
                    navigateToNextExercise()
                }
            }
        }
    }

    fun showMessageDialog(comment: String, action: () -> Unit) {
        getLearnScreen().showPopup(
            SimplePopupFragment(
                message = comment,
                gravity = Gravity.START,
                endButtonText = getString(R.string.common_ok),
                endClickListener = { action() }
            )
        )
    }

    open fun navigateToNextExercise() {
        // A null state means nothing has been submitted yet, so the click does nothing.
        val submittedState = getSubmittedState() ?: return
        if (submittedState) {
            viewModel.sendAnswer(
                passedExercise = true,
                passedExam = false,
                null
            )
        } else if (viewModel.data.value?.response?.deck?.exam != null) {
            // In an exam a wrong answer is sent at once, with no retries.
            viewModel.sendAnswer(
                passedExercise = false,
                passedExam = false,
                null
            )
        } else {
            val exercise = viewModel.data.value?.response?.exercise ?: return
            val attemptCount = viewModel.attemptCount
            // An attempt limit of 0 means unlimited retries. With a limit of 3, counts 1 and 2
            // each increment and refetch; at 3 the last-exercise path runs.
            if (exercise.exercisesAttempts == 0 || attemptCount.value != exercise.exercisesAttempts) {
                // Throws if attemptCount holds null.
                attemptCount.value = attemptCount.value!! + 1
                viewModel.fetchExercise()
            } else {
                onLastExercise()
            }
        }
    }

    /**
     * For example, ["a","b","c"] gives "a, b, c", and an empty list gives "".
     */
    open fun joinAnswer(answer: List<String>) = buildString {
        for (i in answer.indices) {
            append(answer[i])
            if (i < answer.lastIndex) append(", ")
        }
    }

    /**
     * True for a correct answer, false for a wrong one, and null while nothing is submitted.
     */
    abstract fun getSubmittedState(): Boolean?

    abstract fun onLastExercise()

    /**
     * Right, or wrong in an exam: sent at once. Otherwise a wrong answer takes another attempt
     * until the last, which shows the correct answer (onLastExercise).
     */
    protected fun sendOrTryAgain(isCorrect: Boolean, patch: BaseExercisePatchData) {
        val exercise = viewModel.data.value?.response?.exercise
        when {
            isCorrect -> viewModel.sendAnswer(true, false, patch)
            viewModel.data.value?.response?.deck?.exam != null -> viewModel.sendAnswer(false, false, patch)
            // With no exercise loaded, a wrong answer outside an exam is dropped silently.
            exercise == null -> {}
            // Applies the same limit rule as navigateToNextExercise, but the patch is carried on
            // every send.
            exercise.exercisesAttempts != 0 && viewModel.attemptCount.value == exercise.exercisesAttempts -> onLastExercise()
            else -> {
                viewModel.attemptCount.value += 1
                viewModel.fetchExercise()
            }
        }
    }
}
