/*
 * Shows a company's name, email and phone in the popup_deactivated_user layout on top of
 * PopupFragment: tapping the phone opens the dialer, tapping the email opens a mail app, and the
 * positive button closes the popup through close.
 */
package popups

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.popups.base.PopupFragment
import com.synoza.models.Company
import com.studyless.R
import delegates.viewBinding

class DeactivatedUserDialog(val company: Company) : PopupFragment<Unit>(
    R.layout.popup_deactivated_user, true, false
) {

    val binding by viewBinding(DeactivatedUserBinder)
    val logOutCallback: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.schoolName.text = company.name
        binding.schoolEmail.text = company.email
        binding.schoolPhone.text = company.phone
        binding.buttonPositive.setOnClickListener {
            close { logOutCallback?.invoke() }
        }
        binding.schoolPhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL pre-fills the number in a dialer; it does not start the call.
            intent.data = Uri.parse("tel:" + company.phone)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        binding.schoolEmail.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a mailto: URI is matched to apps that handle mailto: links, such
            // as mail clients.
            intent.data = Uri.parse("mailto:" + company.email)
            try {
                // If nothing handles the intent, ActivityNotFoundException is caught and printed
                // rather than crashing the app.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
