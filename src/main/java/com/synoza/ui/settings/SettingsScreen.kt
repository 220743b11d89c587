/*
 * Settings screen fragment: onViewCreated binds the layout through the viewBinding delegate and
 * wires each button, so every handler below runs later on a click. Support opens a popup over the
 * activity, terms opens an external link, logout goes through a yes/no dialog, and the tutorial
 * button resets a separate preferences file. The logs button appears only when the "logging"
 * preference is true, and that value is read through the cache in AppPrefs.
 */
package com.synoza.ui.settings

import actions.DialogStyle
import actions.LogoutConfirmListener
import actions.LogsButtonListener
import android.os.Bundle
import android.view.View
import app.data2.AppPrefs
import app.ui.base.BaseFragment
import com.synoza.databinding.ScreenSettingsBinding
import com.studyless.R
import delegates.viewBinding
import app.util.ExternalLinkOpener
import garbetor.SharedPrefsProvider
import app.ui.snackbar.SnackbarHelper
import settings.support.SupportPopup
import app.ui.util.ViewUtils
import app.ui.util.getFragmentColor

class SettingsScreen : BaseFragment(R.layout.screen_settings) {

    /**
     * Maps the fragment's root view to its generated binding; this object is handed to the
     * viewBinding delegate below.
     */
    private object BINDER : (View) -> ScreenSettingsBinding {
        override fun invoke(view: View) = ScreenSettingsBinding.bind(view)
    }

    fun isToolbarVisible(): Boolean = true
    override fun screenName(): String = "SettingsScreen"

    private val bindingDelegate = viewBinding(BINDER)
    val binding get() = bindingDelegate.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textViewForAdmins.setTextColor(AppPrefs.companyColor)
        // The admin label gets the company colour but stays hidden.
        binding.textViewForAdmins.visibility = View.GONE

        binding.buttonBack.setOnClickListener { handleBack() }
        binding.buttonSupport.setOnClickListener { openScreen(SupportPopup()) }
        binding.buttonTerms.setOnClickListener {
            val link = getString(R.string.settings_link_terms_of_use)
            ExternalLinkOpener.open(requireActivity(), link, false)
        }
        binding.buttonStartTutorial.setOnClickListener {
            // The clear runs first, so after both edits ENABLED is the only key left in that
            // preferences file.
            SharedPrefsProvider.get().edit().clear().apply()
            SharedPrefsProvider.get().edit().putBoolean("ENABLED", true).apply()
            (view as? android.view.ViewGroup)?.let { parent ->
                SnackbarHelper(parent).show(getString(R.string.settings_start_tutorial_alert))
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
        ViewUtils.applyColor(binding.buttonLogout, getFragmentColor(R.color.colorAlert, this))

        // The "logging" preference is read once and then cached
        val showLogsButton = AppPrefs.loggingCache ?: run {
            AppPrefs.prefs.getBoolean("logging", false)
            }.also {
            // Whatever was read, including false, is kept in loggingCache, so later openings of
            // this screen skip the prefs read.
            AppPrefs.loggingCache = it
        }

        // When the value is false there is no else branch, so the logs button keeps whatever
        // visibility the layout gives it and gets no click listener.
        if (showLogsButton) {
            binding.buttonLogs.visibility = View.VISIBLE
            binding.buttonLogs.setOnClickListener(LogsButtonListener(this))
        }
    }

    /** Shows a popup over the whole screen; the popup removes itself when it closes. */
    private fun openScreen(popup: androidx.fragment.app.Fragment) {
        // Using add rather than replace keeps this screen beneath the popup inside
        // android.R.id.content.
        requireActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, popup).commit()
    }

    /** Asks a yes/no question; yes goes to listener. */
    private fun showConfirm(
        message: String,
        cancelText: String,
        style: DialogStyle,
        okText: String,
        listener: android.content.DialogInterface.OnClickListener
    ) {
        androidx.appcompat.app.AlertDialog.Builder(requireContext(), style.themeResId)
            .setMessage(message)
            .setNegativeButton(cancelText, null)
            .setPositiveButton(okText, listener)
            .show()
    }
}
