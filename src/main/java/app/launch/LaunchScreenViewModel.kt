/*
 * Backs the launch screen with one action key for the style request and a one-shot stream that
 * loadCompanyStyle fills. It also stores the token it is given in the app preferences.
 */
package app.launch

import androidx.core.content.edit
import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data2.AppPrefs
import com.synoza.api.responses.CompanyStyleResponse

class LaunchScreenViewModel : ActionViewModel() {
    enum class LaunchAction { COMPANY_STYLE }

    /**
     * Filled by loadCompanyStyle with the response body after the loading state has ended.
     */
    val companyStyle = EventStateFlow<CompanyStyleResponse>()

    /**
     * The launch screen hands on the Firebase token that it read before clearing the session, so
     * the token is kept for the next sign-in.
     */
    fun saveFirebaseToken(token: String) = AppPrefs.prefs.edit { putString("firebase_token", token) }
}
