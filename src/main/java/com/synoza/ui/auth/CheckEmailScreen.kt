/*
 * Collects an email, validates it locally and passes the trimmed text to the view model for a
 * server check. Results arrive through the emailChecked flow. The screen stores the returned
 * company colour and font in AppPrefs, then shows an unknown-account dialog or navigates to
 * registration or login. The check button is disabled while a check runs and is re-enabled for an
 * unknown account or a failed CHECK step. The validator exists only between onViewCreated and
 * onDestroyView, so callers check it for null.
 */
package com.synoza.ui.auth

import kotlinx.coroutines.flow.filterNotNull
import android.animation.LayoutTransition
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.ApiRequestScope
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenCheckEmailBinding
import com.studyless.R
import app.config.AppLanguage
import delegates.viewBinding
import textutil.normalizeFont
import priviria.ActionCheckEmailScreenToLoginScreen
import priviria.ActionCheckEmailScreenToRegistrationScreen
import priviria.UnknownAccountDialog
import app.data2.AppPrefs
import app.ui.validation.EmailValidator
import app.ui.validation.FormValidator
import util.EditorActionListener
import util.getFragmentDrawable
import app.ui.util.trimmedText
import app.ui.util.hideKeyboard

class CheckEmailScreen : ApiRequestScope<Unit>(R.layout.screen_check_email) {
    override val screenName = "CheckEmailScreen"

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is dropped together with the view;
     * callbacks read it into a local and do nothing when it is null.
     */
    private var emailValidator: FormValidator? = null

    private val viewModel: CheckEmailScreenViewModel by viewModels()
    private val binding by viewBinding(ScreenCheckEmailBinding::bind)

    override fun onDestroyView() {
        super.onDestroyView()
        emailValidator = null
    }

    /**
     * Reverses the error state that check() sets: it hides the message and restores the normal
     * input background.
     */
    private fun hideEmailError() {
        binding.emailError.visibility = View.GONE
        binding.editEmail.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.text_input_interactive_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enables animation of size changes inside the bottom part, such as the error text showing
        // or hiding.
        binding.bottomPart.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonCheck.setOnClickListener {
            check()
        }
        binding.registerButton.setOnClickListener {
            // No check has run on this path, so registration receives only the typed email and a
            // null response.
            binding.buttonCheck.isEnabled = false
            this.findNavController().navigate(
                ActionCheckEmailScreenToRegistrationScreen(
                    email = binding.editEmail.trimmedText, checkEmailResponse = null
                )
            )
        }

        // The keyboard action key runs the same check() as the button.
        binding.editEmail.setOnEditorActionListener(EditorActionListener(::check))

        binding.registerButton.setText(R.string.registration_button)

        // The validator holds a single field at index 0, which is why check() reads getErrorAt(0).
        emailValidator = FormValidator(requireContext()).apply { addField(binding.editEmail, EmailValidator(true)) }
        binding.synozaLogo.visibility = View.GONE
        binding.imageCompany.visibility = View.VISIBLE
        binding.imageCompany.load(getFragmentDrawable(R.drawable.logo, this), null)
        // When only one language is supported there is nothing to choose, so the picker is hidden.
        if (AppLanguage.SUPPORTED_LANGUAGES.size == 1) {
            binding.languagesView.visibility = View.GONE
        }

        binding.editEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val validator = emailValidator
                // Editing only clears an error once the text becomes valid; errors are shown
                // solely by check().
                if (validator != null && validator.isValid()) {
                    hideEmailError()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // launchWhenStarted suspends collection while the view is below STARTED; filterNotNull
        // skips the empty state.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Apply the company settings and route the user depending on the check result
            viewModel.emailChecked.filterNotNull().collect { event ->
                val (request, response) = event.data
                val company = response.company
                val mainColor = company.colors?.main
                if (mainColor != null) {
                    val parsedColor = Color.parseColor(mainColor)
                    // Writes the preference only when the parsed colour differs from the stored
                    // one.
                    if (AppPrefs.companyColor != parsedColor) {
                        AppPrefs.companyColor = parsedColor
                    }
                }
                val font = company.font
                if (font != null && AppPrefs.companyFont != font) {
                    AppPrefs.companyFont = normalizeFont(font)
                }
                // A not-created account gets the dialog and an enabled button for another try. An
                // invited account goes to registration with the full response. Any other account
                // goes to login with the company.
                if (!response.created) {
                    showPopupOverScreen(UnknownAccountDialog(company.id))
                    binding.buttonCheck.isEnabled = true
                } else if (response.invited) {
                    this@CheckEmailScreen.findNavController().navigate(
                        ActionCheckEmailScreenToRegistrationScreen(
                            email = request.email, checkEmailResponse = response
                        )
                    )
                } else {
                    this@CheckEmailScreen.findNavController().navigate(
                        ActionCheckEmailScreenToLoginScreen(
                            email = request.email, company = company
                        )
                    )
                }
                event.consume()
            }
        }

        bindViewModel(viewModel)
    }

    /**
     * Re-enables the button only when the CHECK step failed with an exception, so the user can
     * retry; other steps leave it unchanged.
     */
    override suspend fun handleApiException(source: Enum<*>?, ex: ApiException?) {
        super.handleApiException(source, ex)
        if (source == CheckEmailScreenViewModel.Step.CHECK && ex != null) {
            binding.buttonCheck.isEnabled = true
        }
    }

    // Validate the entered email and, if it is valid, start checking it
    private fun check() {
        // A null validator means the view is not built or already destroyed, so the call is
        // ignored.
        val validator = emailValidator ?: return
        // For invalid input the button stays enabled, and the field's first error is shown with
        // the error background.
        if (!validator.isValid()) {
            binding.emailError.apply {
                visibility = View.VISIBLE
                text = validator.getErrorAt(0)
            }
            binding.editEmail.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.text_input_error_bg
            )
        } else {
            hideEmailError()
            hideKeyboard()
            // The button stays disabled until a result routes the user, the account proves
            // unknown, or the CHECK step fails.
            binding.buttonCheck.isEnabled = false
            viewModel.start(binding.editEmail.trimmedText)
        }
    }
}
