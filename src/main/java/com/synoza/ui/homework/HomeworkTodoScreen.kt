/*
 * Shows one homework task and lets the user answer it through an embedded HomeworkEditFragment.
 * drawData receives the previous and new HomeworkTodo and binds the question into that child
 * fragment. The fragment calls back onSubmit, which starts a send on the view model unless one is
 * already loading. While the view is started, the view model's close event and success messages
 * are collected, leading to back navigation or a top snackbar. bindViewModel runs last, after the
 * click handlers and collectors are set up.
 */
package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.ui.base.ApiRequestScope
import app.ui.base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.synoza.databinding.ScreenHomeworkTodoBinding
import com.synoza.models.learn.homeworks.HomeworkTodo
import com.studyless.R
import delegates.viewBinding
import util.isLoading
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.ui.util.createTopSnackbar

class HomeworkTodoScreen : ApiRequestScope<HomeworkTodo>(R.layout.screen_homework_todo),
    HomeworkEditFragment.Listener {

    private val TAG = "HomeworkTodoScreen"

    private val binding by viewBinding(ScreenHomeworkTodoBinding::bind)

    private val viewModel by viewModels<HomeworkTodoScreenViewModel>()
    override val dataViewModel get() = viewModel

    companion object {

        const val DEFAULT_POSITION = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        postponeEnterWithDelay()
        // The !! makes a null view from the base class fail here with an exception.
        return super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override suspend fun drawData(oldTodo: HomeworkTodo?, todo: HomeworkTodo) {
        super.drawData(oldTodo, todo)

        // This is an unchecked cast. It throws if no HomeworkEditFragment sits under this id when
        // data is drawn.
        val fragment = childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment
        // Only the question side is filled. Text, attachment and homework are null, so the editor
        // starts without a prior answer.
        fragment.bindQuestion(
            todo.answerType,
            todo.question,
            text = null,
            attachment = null,
            homework = null,
            todo.hasCodeToApprove
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            buttonBack.setOnClickListener { handleBack() }
            buttonDashboard.setOnClickListener {
                // With inclusive set to false, the stack pops back to mainScreen and mainScreen
                // itself stays.
                getNavController().popBackStack(R.id.mainScreen, false)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null values are skipped. consume() runs after handleBack so that each event is
            // marked handled only once it has been acted on.
            viewModel.closeEvent.filterNotNull().collect {
                handleBack()
                it.consume()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.successMessages.collect {
                    createTopSnackbar(
                        this@HomeworkTodoScreen,
                        it,
                        R.drawable.top_success_snack_background, R.drawable.ic_check_bold,
                        Snackbar.LENGTH_INDEFINITE
                    ).show()
                }
            }
        }

        bindViewModel(viewModel)
    }

    /**
     * Reset requests from the editor have no effect on this screen.
     */
    override fun onReset() {}

    override fun onSubmit(
        text: String?,
        recording: HomeworkEditFragment.Attachment?,
        photos: ArrayList<HomeworkEditFragment.Attachment>,
        files: ArrayList<HomeworkEditFragment.Attachment>,
        passCode: String,
        submitMessage: String?
    ) {
        val viewModel = viewModel
        // Ignore repeated submits while a send is still in progress
        if (!viewModel.statuses.value[HomeworkTodoScreenViewModel.Action.SEND_HOMEWORK_TODO].isLoading()) {
            // Because the send is launched in viewModelScope, it keeps running if this view is
            // destroyed mid-upload.
            viewModel.viewModelScope.launch {
                viewModel.sendHomework(photos, files, recording, text, passCode, submitMessage)
            }
        }
    }

    override fun screenName(): String = TAG

    /**
     * The ready editor is handed on to the base scope's child-ready handling.
     */
    fun onEditFragmentReady(fragment: BaseFragment) {
        onChildReady(fragment)
    }
}
