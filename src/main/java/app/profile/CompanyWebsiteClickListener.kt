/*
 * Opens the company website in whatever app handles an `ACTION_VIEW` intent for the website URL.
 * Failures are printed and otherwise ignored.
 */
package app.profile

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

class CompanyWebsiteClickListener(
        private val screen: ProfileScreen,
        private val company: Company
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // `requireContext` is outside the `try`, so it throws if the screen is not attached to
            // a context.
            val context = screen.requireContext()
            val url = company.website
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
