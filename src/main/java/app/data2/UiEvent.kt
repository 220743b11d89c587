/*
 * Two one-off events, each carrying only a string resource id; a screen tells them apart by type.
 */
package app.data2

import androidx.annotation.StringRes

/** A one-off message a view model sends to its screen. */
sealed class UiEvent {
    data class ResourceIdCorrectEvent(@StringRes val id: Int) : UiEvent()
    data class ResourceIdWrongEvent(@StringRes val id: Int) : UiEvent()
}
