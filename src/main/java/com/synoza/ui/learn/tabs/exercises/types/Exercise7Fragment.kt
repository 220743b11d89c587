/*
 * Shows an exercise as a homework answer form hosted as a child fragment. The exercise and its
 * deck arrive as JSON in the ARG_DATA argument and are decoded once, on first use. The enter
 * transition is held back from view creation until a child reports ready, and the form is bound
 * from the coroutine started in onViewCreated. A submit is handed to SendAnswerExerciseCoroutine
 * in the view model's scope, while reset asks the view model to refresh.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseFragment
import com.synoza.App
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment
import com.synoza.ui.learn.tabs.exercises.SendAnswerExerciseCoroutine
import com.synoza.ui.learn.tabs.exercises.TabExercisesViewModel
import com.studyless.R
import app.data.LoadingState
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.AnswerType
import kotlinx.coroutines.launch
import app.ui.util.awaitLiveDataValue
import app.ui.util.launchWithLifecycle
import kotlinx.serialization.Serializable

class Exercise7Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise7),
    HomeworkEditFragment.Listener {

    @Serializable
    data class Data(
        val exercise: Exercise<Exercise7Data>,
        val learnDeck: LearnDeck
    )

    /**
     * Decoding happens on the first read of data, not when the fragment is created, and the result
     * is kept for this fragment instance.
     */
    private val dataLazy by lazy {
        App.ServiceLocator.json().decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA").orEmpty())
    }

    val data: Data get() = dataLazy

    override fun onLastExercise() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The enter transition stays postponed until onChildReady calls
        // startPostponedEnterTransition.
        postponeEnterWithDelay()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val form = childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment
        // The exercise's title is its question; its mode is the answer the homework form takes.
        // The form is bound, with the deck's progress, once its view exists.
        launchWithLifecycle {
            form.awaitLiveDataValue()
            form.bindQuestion(
                if (data.exercise.data.settings.mode == Exercise7Data.Mode.AUDIO) AnswerType.AUDIO else AnswerType.TEXT,
                ExerciseDataQuestion(data.exercise.title, video = ""),
                null,
                null,
                null,
                false
            )
            form.bindExercise(data.learnDeck, data.exercise)
        }
    }

    override fun applyTextSize(textSize: Float) {
    }

    override fun onSubmit(text: String?, recording: HomeworkEditFragment.Attachment?, photos: ArrayList<HomeworkEditFragment.Attachment>, files: ArrayList<HomeworkEditFragment.Attachment>, passCode: String, submitMessage: String?) {
        val vm = viewModel
        val submitState = vm.statuses.value[TabExercisesViewModel.Action.SEND_ANSWER]
        // A submit that arrives while a send is still LOADING or SHOW_LOADING is dropped, so
        // repeated taps send one answer.
        if (submitState == LoadingState.LOADING || submitState == LoadingState.SHOW_LOADING) {
            return
        }
        // This data is the view model's and shadows the fragment's own data property; while it is
        // null nothing is sent.
        val data = vm.data.value ?: return
        val answerValue = StringBuilder()
        // The send runs in viewModelScope, so it goes on after this fragment's view is destroyed
        // and stops only when the view model is cleared.
        vm.viewModelScope.launch { SendAnswerExerciseCoroutine(
            vm, photos, files, recording, answerValue, text, passCode, submitMessage, data
        )() }
    }

    override fun onReset() {
        viewModel.refresh()
    }

    /**
     * No submitted state is reported for this exercise type.
     */
    override fun getSubmittedState(): Boolean? = null

    /**
     * Any child reporting ready starts the transition postponed in onCreateView.
     */
    override fun onChildReady(childFragment: BaseFragment) {
        startPostponedEnterTransition()
    }
}
