/*
 * Shows a registration form, checks its five input fields and passes the entered data to
 * RegistrationViewModel for sign-up. A FormValidator built in onViewCreated holds the email, name,
 * phone, password and repeated-password fields, and the order they are added in is the index that
 * registration and resetFieldState later pass to getErrorAt. Submitting either shows an error
 * under each failing field, or disables the button and calls registerUser; if that request fails,
 * handleApiException turns the button back on. A token event from the view model is saved to
 * SessionStore and then sends the user either to subject selection or to the main screen. The
 * validator exists only between onViewCreated and onDestroyView.
 */
package com.synoza.ui.auth

import kotlinx.coroutines.flow.filterNotNull
import android.animation.LayoutTransition
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import priviria.RegistrationScreenArgs
import app.ui.base.ApiRequestScope
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenRegistrationBinding
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import common.startFirebaseTokenUpdater
import delegates.viewBinding
import kotlinx.coroutines.flow.collect
import app.data2.SessionHelper
import session.SessionStore
import util.EditorActionListener
import app.ui.util.trimmedText
import app.ui.util.hideKeyboard
import app.ui.validation.EmailValidator
import app.ui.validation.FormValidator
import app.ui.validation.NameValidator
import app.ui.validation.PasswordMatchValidator
import app.ui.validation.PhoneValidator
import app.ui.validation.createPasswordLengthValidator

class RegistrationScreen :
    ApiRequestScope<Unit>(R.layout.screen_registration) {

    companion object {}

    override val screenName: String = "RegistrationScreen"
    /**
     * Null before the view is created and after it is destroyed; registration and resetFieldState
     * return early while it is null.
     */
    private var validator: FormValidator? = null
    private val viewModel by viewModels<RegistrationViewModel>()

    private val binding by viewBinding(ScreenRegistrationBinding::bind)
    private val args by navArgs<RegistrationScreenArgs>()

    override fun onDestroyView() {
        super.onDestroyView()
        // The validator holds the binding's EditText views, so dropping it here releases them once
        // the view is gone, and any later callbacks stop at the null check instead of touching a
        // destroyed view.
        validator = null
    }

    /**
     * Сбрасывает состояние поля ввода: убирает ошибку и возвращает обычный фон.
     */

    private fun resetFieldState(index: Int, editText: EditText, errorView: CompanyFontTextView) {
        val validator = this.validator ?: return
        // The index must match the addField order in onViewCreated: 0 email, 1 name, 2 phone, 3
        // password, 4 repeated password.
        val validFlag = validator.getErrorAt(index).isNullOrEmpty()
        // This only clears a field. While an error remains, the text and red background set by
        // registration stay as they were, so typing never adds a highlight, it only removes one.
        if (validFlag) {
            errorView.visibility = View.GONE
            val context = requireContext()
            editText.background =
                ContextCompat.getDrawable(context, R.drawable.text_input_interactive_bg)
        }
    }

    /**
     * Выполняет валидацию формы и в случае успеха отправляет запрос на регистрацию.
     * В случае ошибки подсвечивает неправильные поля.
     */
    private fun registration() {
        val validator = this.validator ?: return

        if (!validator.isValid()) {
            // Получаем ошибки во время выполнения
            val emailError = validator.getErrorAt(0)
            val nameError = validator.getErrorAt(1)
            val numberError = validator.getErrorAt(2)
            val passwordError = validator.getErrorAt(3)
            val repeatPasswordError = validator.getErrorAt(4)

            // Each field is checked on its own, so several fields can be highlighted at once; a
            // field with no error is left as it is here.
            if (!emailError.isNullOrEmpty()) {
                binding.emailError.text = emailError
                binding.emailError.visibility = View.VISIBLE
                highlightError(binding.editEmail)
            }

            if (!nameError.isNullOrEmpty()) {
                binding.nameError.text = nameError
                binding.nameError.visibility = View.VISIBLE
                highlightError(binding.editName)
            }

            if (!numberError.isNullOrEmpty()) {
                binding.phoneError.text = numberError
                binding.phoneError.visibility = View.VISIBLE
                highlightError(binding.editPhone)
            }

            if (!passwordError.isNullOrEmpty()) {
                binding.passwordError.text = passwordError
                binding.passwordError.visibility = View.VISIBLE
                highlightError(binding.editPassword)
            }

            if (!repeatPasswordError.isNullOrEmpty()) {
                binding.repeatPasswordError.text = repeatPasswordError
                binding.repeatPasswordError.visibility = View.VISIBLE
                highlightError(binding.editPasswordRepeat)
            }
        } else {
            hideKeyboard()
            // The button is turned off before the request so that repeated taps cannot send it
            // twice; handleApiException turns it back on when registration fails.
            binding.buttonRegistration.isEnabled = false
            // With no checkEmailResponse the invite token is sent as an empty string; the
            // user-amount note is sent exactly as typed, while the other fields are trimmed.
            viewModel.registerUser(
                inviteToken = args.checkEmailResponse?.invitedToken ?: "",
                name = binding.editName.trimmedText,
                phone = binding.editPhone.trimmedText,
                email = binding.editEmail.trimmedText,
                password = binding.editPassword.trimmedText,
                noteAboutUser = binding.editUserAmount.text.toString()
            )
        }
    }

    /**
     * Подсвечивает поле ввода как ошибочное.
     */
    private fun highlightError(editText: EditText) {
        editText.background = ContextCompat.getDrawable(requireContext(), R.drawable.text_input_error_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing company id falls back to 1772, which matches neither listed value, so it takes
        // the else branch. Only ids 1 and -1 keep the layout's default title and button, the
        // user-amount field and an editable email.
        when (args.checkEmailResponse?.company?.id ?: 1772) {
            in listOf(1, -1) -> Unit

            else -> {
                binding.titleTv.setText(R.string.registration_account_title)
                binding.textUserAmount.visibility = View.GONE
                binding.editUserAmount.visibility = View.GONE
                binding.editEmail.isEnabled = false
                binding.buttonRegistration.setText(R.string.registration_button)
            }
        }
        // CHANGING animates the bottom part as the error views below fields appear and disappear.
        binding.bottomPart.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.buttonBack.setOnClickListener { handleBack() }
        binding.buttonRegistration.setOnClickListener { registration() }
        // The editor action on the last field starts the same registration as the button.
        binding.editPasswordRepeat.setOnEditorActionListener(EditorActionListener(::registration))

        binding.editEmail.setText(args.email)
        binding.editName.setText(args.checkEmailResponse?.name)

        // Each watcher passes its field's validator index, error view and EditText to
        // resetFieldState, so clearing stays in step with the order used in registration.
        binding.editEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                resetFieldState(0, binding.editEmail, binding.emailError)
            }
        })

        binding.editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                resetFieldState(1, binding.editName, binding.nameError)
            }
        })

        binding.editPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                resetFieldState(2, binding.editPhone, binding.phoneError)
            }
        })

        binding.editPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                resetFieldState(3, binding.editPassword, binding.passwordError)
            }
        })

        binding.editPasswordRepeat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                resetFieldState(4, binding.editPasswordRepeat, binding.repeatPasswordError)
            }
        })

        // Настройка валидации
        validator = FormValidator(requireContext()).apply {
            // Adding, removing or reordering a field here shifts every later index used by
            // getErrorAt. Each password field gets a length check and a match check against the
            // other password field.
            addField(binding.editEmail, EmailValidator(true))
            addField(binding.editName, NameValidator(true))
            addField(binding.editPhone, PhoneValidator(true))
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

        // Collection runs only while the view lifecycle is at least STARTED; filterNotNull skips
        // null values so that only real events trigger navigation.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tokenFlow.filterNotNull().collect { event ->
                val response = event.data
                // The session is stored before the token updater starts and before navigation, so
                // the next screen can rely on it.
                SessionStore.save(response)
                startFirebaseTokenUpdater()
                // A subjectId of -1 leads to subject selection. Any other value starts
                // SessionHelper and goes to the main screen.
                when (response.subjectId) {
                    -1 -> getNavController().navigate(
                        R.id.action_registrationScreen_to_selectSubjectScreen, null
                    )

                    else -> {
                        SessionHelper.start()
                        getNavController().navigate(R.id.action_global_mainScreen, null)
                    }
                }
                // consume is called only after the session is saved and navigation has been
                // requested.
                event.consume()
            }
        }

        bindViewModel(viewModel)
    }

    override suspend fun handleApiException(action: Enum<*>?, apiException: ApiException?) {
        super.handleApiException(action, apiException)
        // Only a REGISTRATION action that comes with an exception turns the button back on; other
        // actions and null exceptions leave it disabled.
        if (action == RegistrationViewModel.Action.REGISTRATION && apiException != null) {
            binding.buttonRegistration.isEnabled = true
        }
    }
}
