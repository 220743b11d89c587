/*
 * Runs the support request through launchRequest under Action.SEND and turns each success into an
 * event on a flow.
 */
package settings.support

import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.launchRequest
import com.synoza.api.requests.SupportMessageRequest
import kotlinx.coroutines.flow.filterNotNull

/** Sends support messages (POST supportMessage); each one sent is an event. */
class SupportViewModel : ActionViewModel() {
    enum class Action { SEND }

    private val sent = EventStateFlow<Unit>()

    /**
     * Null values from the event flow are dropped, so collectors see only messages that were sent.
     */
    val events = sent.filterNotNull()

    fun sendMessage(subject: String, message: String) = launchRequest(
        Action.SEND,
        { component.postSupportMessage(SupportMessageRequest(subject, message)) }
    ) { sent.emit(Unit) }
}
