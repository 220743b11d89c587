/*
 * Opens a DeactivatedUserDialog for the company as an overlay on the host activity.
 */
package app.ui.home

import android.view.View
import com.synoza.models.Company
import com.synoza.ui.MainActivity
import com.synoza.ui.main.tabs.home.HomeFragment
import popups.DeactivatedUserDialog

class CompanyClickListener(private val fragment: HomeFragment, private val company: Company) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = fragment.activity
        // Does nothing when the fragment has no activity or its activity is of another type.
        if (activity is MainActivity) {
            activity.showOverlay(DeactivatedUserDialog(company))
        }
    }
}
