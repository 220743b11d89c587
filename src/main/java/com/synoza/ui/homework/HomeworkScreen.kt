/*
 * Shows one homework item and lets the user submit an answer to it. The base request scope loads
 * the data and passes each result to drawData. drawData hands the question to the child edit
 * fragment, and that fragment calls back into onSubmit, which starts an upload through the view
 * model. A completion event from the view model takes the user back, and the homework notification
 * is cancelled one second after the view is created.
 */
package com.synoza.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import app.ui.base.ApiRequestScope
import app.ui.base.BaseFragment
import com.synoza.databinding.ScreenHomeworkBinding
import com.synoza.models.learn.homeworks.HomeworkOne
import com.studyless.R
import app.common.EventStateFlow
import app.data.DataViewModel
import delegates.viewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import navargs.HomeworkScreenArgs
import util.isLoading
import app.ui.util.launchWithLifecycle

class HomeworkScreen : ApiRequestScope<HomeworkOne<HomeworkOne.HomeworkData>>(
    R.layout.screen_homework
), HomeworkEditFragment.Listener {
    override val screenName: String = "HomeworkScreen"
    private val viewModel: HomeworkScreenViewModel by viewModels()
    override val dataViewModel: DataViewModel<HomeworkOne<HomeworkOne.HomeworkData>>
        get() = viewModel
    private val navArgs: HomeworkScreenArgs by navArgs()
    private val binding: ScreenHomeworkBinding by viewBinding(HomeworkScreenBinder)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        postponeEnterWithDelay()
        // The non-null assertion throws if the base class returns no view.
        return super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override suspend fun drawData(
        prevData: HomeworkOne<HomeworkOne.HomeworkData>?,
        newData: HomeworkOne<HomeworkOne.HomeworkData>
    ) {
        super.drawData(prevData, newData)
        val question = when (val data = newData.data) {
            is HomeworkOne.ExerciseData -> data.question
            is HomeworkOne.HomeworkTodoData -> data.question
            else -> return
        }
        // The cast throws if no child with this id exists or if it is of another type.
        val fragment = childFragmentManager.findFragmentById(R.id.homeworkEditFragment)
                as HomeworkEditFragment
        fragment.bindQuestion(
            newData.answerType,
            question,
            null,
            null,
            newData,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonBack.setOnClickListener { handleBack() }
        binding.buttonDashboard.setOnClickListener {
            getNavController().popBackStack(R.id.mainScreen, false)
        }
        // Collection only runs while the view lifecycle is at least STARTED, and filterNotNull
        // skips the null state held until something completes.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.completed.filterNotNull().collect(ScreenRefreshCollector())
        }
        bindViewModel(viewModel)
        // Hide the homework notification after a short delay
        launchWithLifecycle {
            delay(1000)
            // The tag and the id from the navigation arguments must both match the values the
            // notification was posted with, or nothing is cancelled.
            NotificationManagerCompat.from(requireContext())
                .cancel("HOMEWORK", navArgs.notificationId)
        }
    }

    // Leaves the screen for each event, then acknowledges it
    private inner class ScreenRefreshCollector : FlowCollector<EventStateFlow.Event<Unit>> {
        override suspend fun emit(value: EventStateFlow.Event<Unit>) {
            handleBack()
            // The event is consumed only after navigating back, so each completion leaves the
            // screen once.
            value.consume()
        }
    }

    // ---------------------------------------------------------------------------------------------
    override fun onReset() {
    }

    override fun onSubmit(
        text: String?,
        recording: HomeworkEditFragment.Attachment?,
        photos: ArrayList<HomeworkEditFragment.Attachment>,
        files: ArrayList<HomeworkEditFragment.Attachment>,
        passCode: String,
        submitMessage: String?
    ) {
        // Ignores repeated submits while an edit upload is still loading.
        if (viewModel.statuses.value[HomeworkScreenViewModel.HomeworkAction.EDIT_HOMEWORK].isLoading()) return
        // Launched in viewModelScope so the upload keeps running after this view is destroyed.
        viewModel.viewModelScope.launch {
            HomeworkEditUploadCoroutine(
                viewModel,
                photos,
                files,
                recording,
                text,
                passCode
            ).execute()
        }
    }

    override fun onChildReady(fragment: BaseFragment) = super.onChildReady(fragment)

    /**
     * Maps the fragment's root view to its generated binding for the viewBinding delegate.
     */
    object HomeworkScreenBinder : (View) -> ScreenHomeworkBinding {
        override fun invoke(view: View) = ScreenHomeworkBinding.bind(view)
    }
}
