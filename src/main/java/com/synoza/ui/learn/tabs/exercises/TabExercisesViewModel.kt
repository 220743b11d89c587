/*
 * Holds the exercises tab's state on top of DeckArgsViewModel. Every response, whether from a
 * load, an answer, or next/previous, passes through emitDataWithTime. That method records the
 * exercise id, bumps the version counter and starts or stops the exam countdown before passing the
 * data on to super. Side channels carry snackbar events and a type-7 send error's messages
 * together with their acknowledgements.
 */
package com.synoza.ui.learn.tabs.exercises

import androidx.lifecycle.SavedStateHandle
import app.data.launchRequest
import app.data2.UiEvent
import app.learn.listeners.examTimerCountdown
import androidx.lifecycle.viewModelScope
import com.synoza.models.branchesTree.DeckExam
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.synoza.api.responses.ExerciseResponse
import com.synoza.models.learn.exercises.BaseExercisePatchData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import app.util.toTimeString
import ui.learn.deck.DeckArgsViewModel

/**
 * The exercises tab's data: the deck's current exercise (ARG_START_EXERCISE_ID, else a random one),
 * answers sent for it and the next/previous exercise of the deck.
 */
class TabExercisesViewModel(state: SavedStateHandle) : DeckArgsViewModel<TabExercisesViewModel.Data>(state) {
    /**
     * Tags the requests made through launchRequest: an answer, the next exercise or the previous
     * one.
     */
    enum class Action { SEND_ANSWER, NEXT, PREVIOUS }

    data class Data(val response: ExerciseResponse)

    val data get() = dataFlow

    /** The exercise shown; null loads a random exercise of the deck. */
    val exerciseId = MutableStateFlow(state.get<Int>("ARG_START_EXERCISE_ID"))

    /** The attempt at the current exercise, sent with each answer. */
    val attemptCount = MutableStateFlow(1)

    /** One-off messages (answer sent, ...) the type fragments show as snackbars. */
    val uiEvents = Channel<UiEvent>(Channel.BUFFERED)

    /** The messages of a failed send of type 7's answer, each shown by the form until its OK (ExerciseErrorCollector). */
    val sendErrorMessages = MutableSharedFlow<String>()

    /** Told once a message of sendErrorMessages is acknowledged. */
    val sendErrorShown = Channel<Unit>()

    /** A running exam's time left in milliseconds (examTimerCountdown); null without one. */
    val examTimeLeftState = MutableStateFlow<Long?>(null)

    /** examTimeLeftState as the exam bar shows it ("m:ss"). */
    val examTimer = examTimeLeftState.map { it?.toTimeString().orEmpty() }

    /** Counts down a running exam's time (examTimerCountdown); the exam ends when it is up. */
    private var examTimerJob: Job? = null

    /** Counts the exercises drawn; a failed answer send steps it back (TabExercisesFragment.handleAction). */
    val dataVersionHolder = MutableStateFlow<Int?>(0)

    /**
     * Property initializers run before this block because they are declared above it, so
     * exerciseId and the flows are already set when start() begins the first load.
     */
    init {
        start()
    }

    /**
     * coroutineScope returns only after all work started by LoadDataContinuation in that scope has
     * finished.
     */
    override suspend fun loadData() = coroutineScope { LoadDataContinuation(this@TabExercisesViewModel).run(this) }

    override suspend fun emitDataWithTime(value: Data) {
        // exerciseId follows the exercise just shown, so it is no longer null after the first
        // response.
        exerciseId.value = value.response.exercise.id
        // A null version counts as 0, so the emit after a null makes it 1, and 0 becomes 1 on the
        // first exercise.
        dataVersionHolder.value = (dataVersionHolder.value ?: 0) + 1
        val exam = value.response.deck.exam as? DeckExam.Exam
        if (exam?.status == DeckExam.Status.IN_PROGRESS && exam.timeLeftMillis != null) {
            // A running countdown is left alone, so later emits during the same exam don't restart
            // it. The end time is fixed from the first response, e.g. a timeLeftMillis of 90000
            // ends it 90 s after that emit.
            if (examTimerJob == null) {
                val endTimeMillis = System.currentTimeMillis() + exam.timeLeftMillis
                examTimerJob = viewModelScope.launch { examTimerCountdown(this@TabExercisesViewModel, endTimeMillis) }
            }
        } else {
            // No exam, a status other than IN_PROGRESS, or a missing time stops the countdown.
            // Clearing the job lets the next exam start a fresh one.
            examTimerJob?.cancel()
            examTimerJob = null
        }
        // All fields above are updated before the value is passed on to super.
        super.emitDataWithTime(value)
    }

    /**
     * The answer's response replaces the data without resetting attemptCount, unlike next and
     * previous, which go through showExercise.
     */
    fun sendAnswer(passedExercise: Boolean, passedExam: Boolean, patch: BaseExercisePatchData?) =
        launchRequest(Action.SEND_ANSWER, { sendExerciseAnswer(passedExercise, passedExam, patch) }) { emitDataWithTime(Data(it)) }

    /** Loads the current exercise again for another attempt. */
    fun fetchExercise() = load()

    fun nextExercise() = launchRequest(Action.NEXT, { fetchNextExercise() }) { showExercise(it) }

    fun previousExercise() = launchRequest(Action.PREVIOUS, { fetchPreviousExercise() }) { showExercise(it) }

    private suspend fun showExercise(response: ExerciseResponse) {
        // A new exercise starts again at attempt 1, set before its data is emitted.
        attemptCount.value = 1
        emitDataWithTime(Data(response))
    }

    /** The deck progress bar's confirm and cancel: the next and the previous exercise. */
    fun confirm() = nextExercise()

    fun cancel() = previousExercise()

    /** After a finished exam's result: the deck's exercise again, unless a branch reward takes the user on. */
    fun onExamFinished(hasLearnBranchReward: Boolean) {
        // With a branch reward nothing is reloaded here. Otherwise refresh() reloads the tab's
        // data.
        if (!hasLearnBranchReward) refresh()
    }
}
