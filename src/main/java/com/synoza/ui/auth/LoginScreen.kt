/*
 * Login screen that takes a password for the email passed in the navigation arguments, checks its
 * length, and asks the view model to log in. A successful result saves the token, restarts the
 * shared session update scope, and routes either to subject selection or to the main screen. The
 * password validator exists only between onViewCreated and onDestroyView. The login button stays
 * disabled from submission until a LOGIN API error re-enables it or navigation leaves the screen.
 */
package com.synoza.ui.auth

import kotlinx.coroutines.flow.filterNotNull
import android.animation.LayoutTransition
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.ui.base.ApiRequestScope
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenLoginBinding
import com.studyless.R
import common.startSessionUpdates
import delegates.viewBinding
import util.EditorActionListener
import util.getFragmentDrawable
import app.ui.util.trimmedText
import app.ui.util.hideKeyboard
import globals.sessionScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import navigation.LoginScreenArgs
import priviria.ActionLoginScreenToRequestPasswordResetScreen
import app.data2.SessionHelper
import session.SessionStore
import app.ui.validation.FormValidator
import app.ui.validation.createPasswordLengthValidator

class LoginScreen : ApiRequestScope<Unit>(R.layout.screen_login) {

    override val screenName: String = "LoginScreen"

    /**
     * Holds a reference to the password field, so it is built in onViewCreated and nulled in
     * onDestroyView to avoid outliving the view.
     */
    private var passwordValidator: FormValidator? = null

    private val viewModel: LoginScreenViewModel by viewModels()
    private val binding: ScreenLoginBinding by viewBinding(ScreenLoginBinding::bind)

    private val args: LoginScreenArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        passwordValidator = null
    }

    fun login() {
        // Does nothing when called outside the view's lifetime, such as before onViewCreated has
        // run.
        val validator = passwordValidator ?: return
        if (!validator.isValid()) {
            with(binding) {
                passwordError.isVisible = true
                // Only one field is registered, so index 0 is the password length error.
                passwordError.text = passwordValidator?.getErrorAt(0)
                editPassword.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.text_input_error_bg)
            }
        } else {
            clearPasswordError()
            hideKeyboard()
            // Disabled to block duplicate requests; only handleApiException re-enables it, and
            // success navigates away instead.
            binding.buttonLogin.isEnabled = false
            viewModel.login(args.email, binding.editPassword.trimmedText)
        }
    }

    fun clearPasswordError() {
        with(binding) {
            passwordError.isVisible = false
            editPassword.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.text_input_interactive_bg)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.bottomPart.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.buttonLogin.setOnClickListener { login() }
        // The keyboard action runs the same validation path as the button.
        binding.editPassword.setOnEditorActionListener(EditorActionListener(::login))

        passwordValidator = FormValidator(requireContext()).apply {
            addField(binding.editPassword, createPasswordLengthValidator())
        }

        binding.buttonPasswordReset.setOnClickListener {
            val navController = getNavController()
            val email = args.email
            val company = args.company
            val direction = ActionLoginScreenToRequestPasswordResetScreen(
                email, company,
            )
            navController.navigate(direction)
        }

        binding.imageLogo.load(getFragmentDrawable(R.drawable.logo, this), null)

        binding.editPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The error is hidden as soon as input becomes valid, but it is only shown by a
                // login attempt, not while typing.
                if (passwordValidator?.isValid() == true) clearPasswordError()
            }
        })

        // Collection pauses while the view is below STARTED, so navigation is never attempted in
        // the background.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null states are skipped, so only a real login result reaches the session setup
            // below.
            viewModel.state.filterNotNull().collect { event ->
                val tokenResponse = event.data

                SessionStore.save(tokenResponse)

                // Restart the background session work in a fresh scope
                sessionScope?.cancel()
                // With a SupervisorJob, one failing child does not cancel the rest of the session
                // scope.
                val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
                scope.launch { startSessionUpdates() }
                sessionScope = scope

                // A subjectId of -1 sends the user to subject selection, and SessionHelper is not
                // started on that path.
                if (tokenResponse.subjectId == -1) {
                    getNavController().navigate(R.id.action_loginScreen_to_selectSubjectScreen, null)
                } else {
                    SessionHelper.start()
                    // Start main screen
                    getNavController().navigate(R.id.action_global_mainScreen, null)
                }

                // Consumed only after saving and navigating, so the event is handled once all
                // steps have run.
                event.consume()
            }
        }

        bindViewModel(viewModel)
    }

    override suspend fun handleApiException(action: Enum<*>?, apiException: ApiException?) {
        super.handleApiException(action, apiException)

        // Only LOGIN failures that carry an exception re-enable the button; other actions leave it
        // unchanged.
        if (action == LoginScreenViewModel.Action.LOGIN && apiException != null) {
            binding.buttonLogin.isEnabled = true
        }
    }
}
