/*
 * Loads the event list through callApi and marks itself as loading as soon as it is constructed,
 * before any load call.
 */
package app.popups.communication

import com.synoza.models.Event
import com.synoza.api.callApi
import app.data.DataViewModel
import app.data.ActionViewModel.Companion.component

class DeckHelpPopupViewModel : DataViewModel<List<Event>>() {
  override suspend fun loadData(): List<Event> {
    return callApi { component.getEvents() }
  }

  init {
    setLoading()
  }
}
