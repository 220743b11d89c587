/*
 * Shows a form for choosing a new password with a reset token from the navigation arguments,
 * validates both fields and hands the trimmed password to PasswordResetViewModel. The validator is
 * built in onViewCreated, read by passwordReset and the text watchers, and dropped in
 * onDestroyView. Submitting disables the button, which handleApiException enables again after a
 * failed reset. A success from the view model clears both fields and shows a snackbar.
 */
package com.synoza.ui.auth

import kotlinx.coroutines.flow.filterNotNull
import android.animation.LayoutTransition
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import priviria.PasswordResetArgs
import app.ui.base.ApiRequestScope
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenPasswordResetBinding
import com.studyless.R
import delegates.viewBinding
import events.AppEvents
import util.EditorActionListener
import util.getFragmentDrawable
import app.ui.util.hideKeyboard
import app.ui.util.trimmedText
import app.ui.validation.FormValidator
import app.ui.validation.PasswordMatchValidator
import app.ui.validation.createPasswordLengthValidator

class PasswordResetScreen : ApiRequestScope<Unit>(R.layout.screen_password_reset) {

    override val screenName = "PasswordResetScreen"

    private val binding by viewBinding(ScreenPasswordResetBinding::bind)
    private val viewModel: PasswordResetViewModel by viewModels()
    private val args: PasswordResetArgs by navArgs()
    /**
     * Null before onViewCreated and after onDestroyView, so every reader of it must handle null.
     */
    private var validator: FormValidator? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The validator holds the EditTexts of the destroyed view. After this line passwordReset
        // returns at once until onViewCreated builds a new validator.
        validator = null
    }

    private fun passwordReset() {
        // Nothing happens until the form validator has been set up
        val isValid = validator?.isValid() ?: return
        if (!isValid) {
            binding.showError()
            return
        } else {
            clearErrors()
            hideKeyboard()
        }
        // Stops repeated submits while the request runs. Only the failure path in
        // handleApiException enables the button again.
        binding.buttonPasswordReset.isEnabled = false
        // The token comes from the navigation arguments. The password is trimmed here, so
        // surrounding spaces are never sent.
        viewModel.resetPassword(args.token, binding.editPassword.trimmedText)

    }

    private fun clearErrors(){
        binding.clearErrors()
    }

    /**
     * Puts both fields back to the normal background and hides both error texts, undoing
     * showError.
     */
    private fun ScreenPasswordResetBinding.clearErrors(){
        passwordError.visibility = View.GONE
        repeatPasswordError.visibility = View.GONE
        editPassword.background = ContextCompat.getDrawable(requireContext(),
            R.drawable.text_input_interactive_bg
        )
        editPasswordRepeat.background = ContextCompat.getDrawable(requireContext(),
            R.drawable.text_input_interactive_bg
        )
    }

    /**
     * Both error texts are shown even if only one field failed. Indexes 0 and 1 follow the order
     * of the two addField calls in onViewCreated, password first.
     */
    private fun ScreenPasswordResetBinding.showError() {
        passwordError.visibility = View.VISIBLE
        repeatPasswordError.visibility = View.VISIBLE
        passwordError.text = validator?.getErrorAt(DEFAULT_INDEX)
        repeatPasswordError.text = validator?.getErrorAt(DEFAULT_INDEX + 1)
        editPassword.background = ContextCompat.getDrawable(requireContext(), R.drawable.text_input_error_bg)
        editPasswordRepeat.background = ContextCompat.getDrawable(requireContext(), R.drawable.text_input_error_bg)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets both containers also animate size changes, such as an error text being shown or
        // hidden.
        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.bottomPart.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.imageCompany.cornersSize = 0f
        binding.imageCompany.setIsCrop(false)
        binding.imageCompany.load(getFragmentDrawable(R.drawable.logo, this), null)

        binding.buttonBack.setOnClickListener {
            navigateBack()
        }

        binding.buttonPasswordReset.setOnClickListener {
            passwordReset()
        }

        // The IME action on the second field submits, while on the first field it only moves focus
        // to the second.
        binding.editPasswordRepeat.setOnEditorActionListener(EditorActionListener {
            passwordReset()
        })

        binding.editPassword.setOnEditorActionListener(EditorActionListener {
            binding.editPasswordRepeat.requestFocus()
        })


        // Each field is checked for length and against the other field. A mismatch can therefore
        // be reported on both fields.
        val validator = FormValidator(requireContext()).apply {
            addField(
                binding.editPassword,
                createPasswordLengthValidator(),
                PasswordMatchValidator(binding.editPasswordRepeat)
            )
            addField(
                binding.editPasswordRepeat,
                createPasswordLengthValidator(),
                PasswordMatchValidator(binding.editPassword)
            )
        }

        this.validator = validator

        binding.editPassword.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing never shows errors. Errors are cleared only once the whole form passes,
                // so an edit that fixes one field but not the other keeps both errors on screen.
                if (this@PasswordResetScreen.validator?.isValid() == true){
                    clearErrors()
                }
            }

        })

        binding.editPasswordRepeat.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (this@PasswordResetScreen.validator?.isValid() == true){
                    clearErrors()
                }
            }

        })

        // Collection runs only while the view is at least started. filterNotNull skips null
        // values, so only real results reach the handler.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.passwordResetSuccess.filterNotNull().collect {
                AppEvents.onPasswordReset()
                snackbarHelper?.show(getString(R.string.password_reset_change_success))
                binding.editPassword.setText("")
                binding.editPasswordRepeat.setText("")
                // consume is called after the fields are emptied and the snackbar is shown.
                it.consume()
            }
        }
        bindViewModel(viewModel)
    }

    override fun navigateBack() {
        // Goes to the launch screen through a global action with no arguments, instead of popping
        // back to the previous screen.
        getNavController().navigate(R.id.action_global_launchScreen, null)
    }

    override suspend fun handleApiException(action: Enum<*>?, apiException: ApiException?){
        super.handleApiException(action, apiException)
        // The button is enabled again only for a failed password reset that carries an exception.
        // Other actions, or a null exception, leave the button as it is.
        if (action == PasswordResetViewModel.ErrorType.PASSWORD_RESET && apiException != null) {
            binding.buttonPasswordReset.isEnabled = true
        }
    }
    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
