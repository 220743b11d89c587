/*
 * The coroutine body a leader tap runs: fetch that leader's info, then show it in a popup. API
 * failures go to the screen's handler.
 */
package leaders

import app.data.ActionViewModel
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.models.Leader
import com.synoza.ui.leaders.LeadersScreen
import kotlinx.coroutines.CoroutineScope

/** Loads the leader's info (leaders/{id}) and shows it in UserInfoPopup; a failure shows its message. */
fun LeaderClickCoroutine(screen: LeadersScreen, leader: Leader): suspend CoroutineScope.() -> Unit = {
    try {
        // A leader without an id throws here, outside the ApiException catch.
        val info = callApi { ActionViewModel.component.getLeader(leader.id!!) }
        screen.showPopupOverScreen(UserInfoPopup(info))
    } catch (e: ApiException) {
        screen.handleApiException(null, e)
    }
}
