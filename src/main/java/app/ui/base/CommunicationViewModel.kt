/*
 * Pairs an event flow for the request's answer with a one-value Action enum, so every error this
 * model reports shares the key REQUEST.
 */
package app.ui.base

import app.common.EventStateFlow
import app.data.ActionViewModel
import com.synoza.api.responses.RequestEventResponse

/** Reports the outcome of a communication request: its answer on status, its error under Action.REQUEST. */
class CommunicationViewModel : ActionViewModel() {
    enum class Action { REQUEST }

    val status = EventStateFlow<RequestEventResponse>()
}
