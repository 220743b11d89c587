/*
 * A one-shot layout listener. After the first layout it fits the company name to the profile
 * screen and reapplies the stored expanded or collapsed state of the company info.
 */
package app.profile

import android.view.View
import com.synoza.models.Company
import com.synoza.ui.profile.ProfileScreen

class CompanyLayoutListener(
        private val screen: ProfileScreen,
        private val company: Company,
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // The listener removes itself first, so later layouts do not refit the name or reset
            // the info state.
            v.removeOnLayoutChangeListener(this)
            screen.fitCompanyName(company.name)
            ProfileScreen.applyCompanyInfoState(screen, screen.companyInfoExpanded)
        }
    }
