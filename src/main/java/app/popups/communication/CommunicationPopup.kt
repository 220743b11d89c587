/*
 * Popup that lists events: DeckHelpPopupViewModel loads them, is bound through bindViewModel, and
 * has load called at the end of onViewCreated. The CommunicationViewModel is handed to
 * collectActionViewModel, and while the view is started each non-null status it emits is shown in
 * a snackbar and then consumed. The close button closes with no block. The request button closes
 * with a block that disables the button and opens the deep link from the ARG_COMMUNICATION_URI
 * argument. Load errors appear in the exception view, with a 200 ms layout transition when the
 * fragment is added.
 */
package app.popups.communication

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.api.ApiException
import com.synoza.models.Event
import com.studyless.R
import delegates.viewBinding
import com.synoza.views.ExceptionLoadingView.Companion.displayErrorDefault
import kotlinx.coroutines.flow.filterNotNull
import app.popups.base.PopupFragment
import app.ui.base.CommunicationViewModel
import app.ui.util.openDeepLink
import app.util.getArgument

class CommunicationPopup : PopupFragment<List<Event>>(R.layout.popup_communication, true, false) {
  /**
   * Public name for the data view model; it returns the same instance as communicationViewModel.
   */
  val viewModel
    get() = communicationViewModel
  private val communicationViewModel by viewModels<DeckHelpPopupViewModel>()
  private val eventViewModel by viewModels<CommunicationViewModel>()
  private val communicationUri by lazy {
    getArgument<String>("ARG_COMMUNICATION_URI", arguments)
  }
  private val binding by viewBinding(PopupCommunicationBinder)

  override suspend fun showError(e: ApiException?) {
    if (isAdded) {
      TransitionManager.beginDelayedTransition(binding.layoutContent, AutoTransition().apply {
        duration = 200
      })
    }
    binding.dataExceptionLoadingView.displayErrorDefault(e)
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.buttonClose.setOnClickListener {
      close(null)
    }

    binding.buttonRequest.setOnClickListener {
      close {
        // Disabled before the link opens; handleAction turns it back on when a REQUEST action
        // reports an error.
        binding.buttonRequest.isEnabled = false
        requireContext().openDeepLink(communicationUri)
      }
    }

    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      eventViewModel.status.filterNotNull().collect { result ->
        snackbarHelper?.show(result.data.message)
        result.consume()
      }
    }

    bindViewModel(communicationViewModel)
    collectActionViewModel(eventViewModel)
    viewModel.load()
  }

  override suspend fun handleAction(action: Enum<*>, e: ApiException) {
    super.handleAction(action, e)

    if (action == CommunicationViewModel.Action.REQUEST && e != null) {
      binding.buttonRequest.isEnabled = true
    }
  }
}
