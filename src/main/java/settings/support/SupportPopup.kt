/*
 * Lets the user pick a subject, type a message and send both through SupportViewModel. The send
 * button is enabled only while the trimmed message is non-empty. It is disabled on tap and enabled
 * again when the SEND action reports an exception. A progress indicator shows while SEND is
 * loading. Each event from the view model shows a success snackbar and closes the popup five
 * seconds later.
 */
package settings.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.data.LoadingState
import app.popups.base.PopupFragment
import app.ui.snackbar.SnackbarHelper
import app.ui.util.getGuidelineParams
import app.ui.util.trimmedText
import app.ui.util.hideKeyboard
import app.ui.util.launchWithLifecycle
import androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener
import delegates.viewBinding
import com.synoza.api.ApiException
import com.synoza.databinding.PopupSupportBinding
import com.synoza.utils.extensions.useSoftInputMode
import com.studyless.R
import kotlinx.coroutines.delay

class SupportPopup : PopupFragment<Unit>(
    layoutId = R.layout.popup_support,
    hideOnTap = true,
    keepState = true
) {
    private val viewModel: SupportViewModel by viewModels()

    private val binding: PopupSupportBinding by viewBinding(PopupSupportBinding::bind)

    /**
     * SubjectSelectionListener writes this field and the send click reads it. It stays empty until
     * onViewCreated sets it to the first array entry.
     */
    var subject: String = ""

    init {
        useSoftInputMode()
    }

    fun updateSendButton() {
        // Because the text is trimmed, a message of only spaces or newlines keeps the button
        // disabled.
        binding.buttonSendMessage.isEnabled = binding.editMessage.trimmedText.isNotEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { close(null) }
        binding.buttonSendMessage.setOnClickListener {
            hideKeyboard()
            // Disabling the button blocks repeated sends while the request runs. handleAction
            // enables it again only on failure.
            binding.buttonSendMessage.isEnabled = false
            viewModel.sendMessage(
                subject,
                binding.editMessage.trimmedText
            )
        }

        binding.editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateSendButton()
            }
        })
        // The watcher fires only on edits, so this call sets the initial button state from
        // whatever text is already in the field.
        updateSendButton()
        val subjects = resources.getStringArray(R.array.support_popup_subjects)
        // first() throws NoSuchElementException if the subjects array resource is empty.
        subject = subjects.first()
        binding.spinnerSubject.onItemSelectedListener = SubjectSelectionListener(this, subjects)
        // The insets listener gets this popup and the top and bottom guideline percentages of the
        // content area.
        setOnApplyWindowInsetsListener(
            binding.buttonSendMessage,
            SendButtonInsetsListener(
                this,
                getGuidelineParams(binding.guidelineLayoutContentTop).guidePercent,
                getGuidelineParams(binding.guidelineLayoutContentBottom).guidePercent
            )
        )
        collectActionViewModel(viewModel)
        // Collection runs only while the view lifecycle is at least STARTED and is suspended below
        // it.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.events.collect { event ->
                handleResponse()
                // Each event is marked consumed after the success handling runs.
                event.consume()
            }
        }
    }

    private fun handleResponse() {
        snackbarHelper?.also { messageView ->
            messageView.show(getString(R.string.support_popup_subjects_success_message))
        }
        // Close the popup a few seconds after the success message is shown
        launchWithLifecycle {
            // The popup closes 5000 ms after the snackbar is requested.
            delay(5000)
            close(null)
        }
    }

    override suspend fun handleAction(action: Enum<*>, exception: ApiException) {
        super.handleAction(action, exception)
        if (action == SupportViewModel.Action.SEND) {
            // Enabling the button again after a failed send lets the user retry with the same
            // text.
            exception?.also {
                binding.buttonSendMessage.isEnabled = true
            }
        }
    }

    override suspend fun handleLoadings(states: Map<Enum<*>, LoadingState>) {
        super.handleLoadings(states)
        // Only SHOW_LOADING for SEND shows the indicator. A missing entry or any other state hides
        // it with GONE.
        binding.indicatorSendMessage.visibility = if (
            states[SupportViewModel.Action.SEND] == LoadingState.SHOW_LOADING
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
