/*
 * Fetches the company style for the launch screen, reports its loading and errors under
 * COMPANY_STYLE, and emits the body to companyStyle.
 */
package app.launch

import com.synoza.api.ApiException
import com.synoza.api.callApi
import app.data.ActionViewModel.Companion.component

internal suspend fun LaunchScreenViewModel.loadCompanyStyle() {
    val action = LaunchScreenViewModel.LaunchAction.COMPANY_STYLE
    // Clears any earlier error for this action before retrying.
    clearError(action)
    val loadingFinish = loadingStart(action)
    try {
        val body = callApi { component.getCompanyStyle() }
        // Loading ends before the style or the error is published.
        loadingFinish()
        companyStyle.emit(body)
    } catch (e: ApiException) {
        loadingFinish()
        emitException(action, e)
    }
}
