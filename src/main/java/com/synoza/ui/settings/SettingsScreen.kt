package com.synoza.ui.settings

import actions.DialogStyle
import actions.LogoutConfirmListener
import actions.LogsButtonListener
import android.os.Bundle
import android.view.View
import app.data2.AppPrefs
import app.ui.base.BaseFragment
import app.ui.layouts.ScreenSettingsBinding
import com.studyless.R
import extensions.viewBinding
import links.ExternalLinkOpener
import onboarding.Prefs
import snackbar.SnackbarHelper
import settings.support.SupportPopup
import app.ui.util.ViewUtils
import uiutils.getFragmentColor

class SettingsScreen : BaseFragment<Unit>(R.layout.screen_settings) {

    /**
     * A single named binder object is passed to viewBinding, so every call binds through the same
     * instance.
     */
    private object BINDER : (View) -> ScreenSettingsBinding {
        override fun invoke(view: View) = ScreenSettingsBinding.bind(view)
    }

    override fun isToolbarVisible(): Boolean = true
    override fun getScreenName(): String = "SettingsScreen"

    private val bindingDelegate = viewBinding(BINDER)
    val binding get() = bindingDelegate.getValue()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textViewForAdmins.setTextColor(AppPrefs.companyColor)
        binding.textViewForAdmins.visibility = View.GONE

        binding.buttonBack.setOnClickListener { handleBack() }
        binding.buttonSupport.setOnClickListener { openScreen(SupportPopup()) }
        binding.buttonTerms.setOnClickListener {
            val link = getString(R.string.settings_link_terms_of_use)
            ExternalLinkOpener.open(requireActivity(), link, false)
        }
        binding.buttonStartTutorial.setOnClickListener {
            // The clear runs before the put, so the ENABLED flag written next survives the reset
            // of the onboarding prefs.
            Prefs.getOnboarding().edit().clear().apply()
            Prefs.getOnboarding().edit().putBoolean("ENABLED", true).apply()
            defaultValue?.let { parent ->
                SnackbarHelper.show(parent, getString(R.string.settings_start_tutorial_alert))
            }
        }
        binding.buttonLogout.setOnClickListener {
            showConfirm(
                message = getString(R.string.profile_log_out_question),
                cancelText = getString(R.string.common_cancel),
                style = DialogStyle.DEFAULT,
                okText = getString(R.string.common_yes),
                listener = LogoutConfirmListener(this)
            )
        }
        ViewUtils.setButtonColor(binding.buttonLogout, getFragmentColor(R.color.colorAlert, this))

        // The "logging" preference is read once and then cached
        val genrateLogButton = AppPrefs.pendingFlag ?: run {
            AppPrefs.getPrefs().getBoolean("logging", false)
            }.also {
            // Whatever was read, including false, is kept in pendingFlag, so later openings of
            // this screen skip the prefs read.
            AppPrefs.pendingFlag = it
        }

        // The logs button is made visible and given a listener only when the flag is true.
        if (genrateLogButton) {
            binding.buttonLogs.visibility = View.VISIBLE
            binding.buttonLogs.setOnClickListener(LogsButtonListener(this))
        }
    }

}
