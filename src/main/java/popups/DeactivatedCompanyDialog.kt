/*
 * Shows a company's name, email and phone in the popup_deactivated_company layout on top of
 * PopupFragment, and wires taps on them: the phone opens the dialer, the email opens a mail app,
 * and the log-out button calls close with a lambda that runs logOutCallback when it is not null.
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

class DeactivatedCompanyDialog(
    val company: Company,
    val logOutCallback: (() -> Unit)?
) : PopupFragment<Unit>(R.layout.popup_deactivated_company, false, false) {

    val binding by viewBinding(DeactivatedCompanyBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.schoolName.text = company.name
        binding.schoolEmail.text = company.email
        binding.schoolPhone.text = company.phone
        binding.buttonLogOut.setOnClickListener {
            close { logOutCallback?.invoke() }
        }
        binding.schoolPhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL with a tel: URI fills in the number in the dialer without placing the
            // call.
            intent.data = Uri.parse("tel:" + company.phone)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        binding.schoolEmail.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:" + company.email)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
