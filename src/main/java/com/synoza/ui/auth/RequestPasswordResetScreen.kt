/*
 * Lets a user ask for a password reset for the email passed in the navigation arguments. A tap on
 * the request button disables the button and hands that email to the view model. A non-null value
 * from passwordResetRequested shows a success snackbar and is then consumed. When the request
 * action fails, handleApiException turns the button back on so the user can try again.
 */
package com.synoza.ui.auth

import kotlinx.coroutines.flow.filterNotNull
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.navArgs
import priviria.RequestPasswordResetArgs
import app.ui.base.ApiRequestScope
import com.synoza.api.ApiException
import com.synoza.databinding.ScreenRequestPasswordResetBinding
import com.studyless.R
import delegates.viewBinding
import kotlinx.coroutines.flow.collect
import util.getFragmentDrawable

class RequestPasswordResetScreen: ApiRequestScope<Unit>(R.layout.screen_request_password_reset) {

    override val screenName = "RequestPasswordResetScreen"

    /**
     * The view model is kept in this fragment's own viewModelStore, so it lives as long as the
     * fragment and not the activity.
     */
    private val viewModel: RequestPasswordResetViewModel by createViewModelLazy(
        RequestPasswordResetViewModel::class,
        { viewModelStore },
        {
            (this as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (this as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    private val args: RequestPasswordResetArgs by navArgs()

    private val binding: ScreenRequestPasswordResetBinding by viewBinding(ScreenRequestPasswordResetBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonBack.setOnClickListener {
            navigateBack()
        }
        binding.buttonRequestPasswordReset.setOnClickListener {
            // Disabled at once so repeated taps do not send more requests while one is running;
            // only a failed request turns it back on here.
            binding.buttonRequestPasswordReset.isEnabled = false
            viewModel.requestPasswordReset(args.email)
        }

        binding.editEmail.setText(args.email)
        binding.imageLogo.load(getFragmentDrawable(R.drawable.logo, this), null)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Null values are skipped, so only a real result shows the snackbar.
            viewModel.passwordResetRequested.filterNotNull().collect { res ->
                snackbarHelper?.let {
                    it.show(getString(R.string.request_password_reset_success))
                }
                res.consume()
            }
        }

        bindViewModel(viewModel)
    }

    override suspend fun handleApiException(action: Enum<*>?, error: ApiException?) {
        super.handleApiException(action, error)
        if (action == RequestPasswordResetViewModel.Action.REQUEST_PASSWORD_RESET) {
            // A null error means there is no failure to undo, so the button stays disabled.
            if (error != null) {
                binding.buttonRequestPasswordReset.isEnabled = true
            }
        }
    }

}
