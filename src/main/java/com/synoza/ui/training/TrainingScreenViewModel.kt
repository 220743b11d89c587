/*
 * Runs one training as a series of Data snapshots. loadData starts it on the backend with the
 * saved branch ids, and submitAnswer appends each answer and bumps a counter. The last answer
 * calls finish. startTimer launches the stopwatch job, whose ticks go through measureTick to keep
 * counters.duration current. finish stops the stopwatch, marks the data FINISHED, sends it to
 * finishTraining under Key.FINISH, and then asks the screen for the result popup through actions.
 */
package com.synoza.ui.training

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.common.EventStateFlow
import app.data.DataViewModel
import app.data.launchRequest
import com.synoza.api.callApi
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.models.learn.Word
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * One training: starts it on the backend for the branches in ARG_BRANCH_IDS, asks its words and
 * phrases one by one, counts the known ones, runs the stopwatch, and posts the result once the
 * last one is answered (or back is pressed).
 */
class TrainingScreenViewModel(state: SavedStateHandle) : DataViewModel<TrainingScreenViewModel.Data>() {

    companion object {
        const val ARG_BRANCH_IDS = "ARG_BRANCH_IDS"
    }

    enum class State { RUNNING, FINISHED }

    enum class Action { POP_BACK, SHOW_POPUP }

    enum class Key { FINISH }

    /** words: the answers given so far, each word with learned = the user knew it. */
    data class Data(
        val trainingId: Int,
        val items: List<Word>,
        val phraseIds: Set<Int>,
        val words: List<Word>,
        val state: State,
        val counters: TrainingCounters,
    ) {
        /** The word asked now; null once all are answered. */
        val word: Word? get() = items.getOrNull(words.size)
    }

    /**
     * A missing argument gives an empty list, which is still sent when the training starts.
     */
    private val branchIds: List<Int> = state.get<IntArray>(ARG_BRANCH_IDS)?.toList() ?: emptyList()

    /**
     * Pairs an action with its payload: SHOW_POPUP carries the counters, and every other action
     * carries null.
     */
    val actions = EventStateFlow<Pair<Action, Any?>>()

    /** The stopwatch while it runs. */
    var stopwatchJob: Job? = null

    /**
     * The elapsed-realtime mark of the last tick. measureTick measures from it and then moves it
     * forward.
     */
    private var tickStart = 0L

    init {
        start()
    }

    override suspend fun loadData(): Data {
        val training = callApi { component.startTrainingWords(TrainingWordsStartRequest(branchIds)) }
        // Words come before phrases in items, and phraseIds is how submitAnswer tells them apart.
        // For example, 3 words and 2 phrases give 5 items: positions 0 to 2 are words and 3 to 4
        // are phrases.
        return Data(
            trainingId = training.trainingId,
            items = training.words + training.phrases,
            phraseIds = training.phrases.map { it.id }.toSet(),
            words = emptyList(),
            state = State.RUNNING,
            counters = TrainingCounters(training.words.size, training.phrases.size, 0, 0, 0L),
        )
    }

    fun startTimer() {
        val data = dataFlow.value ?: return
        // Only one stopwatch runs at a time, and none starts once the training is finished.
        if (stopwatchJob != null || data.state != State.RUNNING) return
        // Starts from the duration already counted, so a restarted stopwatch resumes rather than
        // resets.
        val stopwatch = Ref.LongRef().apply { element = data.counters.duration }
        tickStart = SystemClock.elapsedRealtime()
        stopwatchJob = viewModelScope.launch { launchStopwatchJob(this, stopwatch) }
    }

    /** The time since the last tick; the shown duration becomes the stopwatch's plus that time. */
    internal suspend fun measureTick(stopwatch: Ref.LongRef): Long {
        val now = SystemClock.elapsedRealtime()
        // For example, tickStart 10000 and now 10200 give a tick of 200 ms. The shown duration
        // becomes the stopwatch's element plus 200.
        val tick = now - tickStart
        tickStart = now
        dataFlow.value?.let { emitDataWithTime(it.copy(counters = it.counters.copy(duration = stopwatch.element + tick))) }
        return tick
    }

    fun submitAnswer(known: Boolean) {
        val data = dataFlow.value ?: return
        val word = data.word ?: return
        if (data.state != State.RUNNING) return
        val counters = data.counters.let {
            // An unknown answer leaves the counters as they are. A known one counts as a phrase
            // when its id is in phraseIds, otherwise as a word.
            when {
                !known -> it
                word.id in data.phraseIds -> it.copy(phrasesTrainedCount = it.phrasesTrainedCount + 1)
                else -> it.copy(wordsTrainedCount = it.wordsTrainedCount + 1)
            }
        }
        // words grows by one, so word now points at the next item. learned records this answer.
        val next = data.copy(words = data.words + word.copy(learned = known), counters = counters)
        viewModelScope.launch {
            emitDataWithTime(next)
            // Checked on the snapshot just built: when no item is left, the training finishes.
            if (next.word == null) finish()
        }
    }

    /** Back while running finishes the training; after that it leaves the screen. */
    fun onAction(action: Action) {
        viewModelScope.launch {
            // Back while RUNNING finishes the training instead of leaving. Any other case goes to
            // the screen as an action.
            if (action == Action.POP_BACK && dataFlow.value?.state == State.RUNNING) finish()
            else actions.emit(action to null)
        }
    }

    private suspend fun finish() {
        // The stopwatch is cancelled and awaited first, so no tick changes the duration after the
        // final counters are read.
        stopwatchJob?.cancelAndJoin()
        stopwatchJob = null
        val data = dataFlow.value!!.copy(state = State.FINISHED)
        emitDataWithTime(data)
        // The popup's payload is the counters of the same data passed to finishTraining.
        launchRequest(Key.FINISH, { finishTraining(data) }) {
            actions.emit(Action.SHOW_POPUP to data.counters)
        }
    }
}
