/*
 * Passes the radio choice to the events tab view model as a filter flag, from the fragment's
 * lifecycle scope.
 */
package events

import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import app.events.ui.setOnlyRegisteredEventsJob
import com.studyless.R
import com.synoza.ui.main.tabs.events.EventsTabFragment
import kotlinx.coroutines.launch

/** The "joined" radio button shows only the events the user registered for; "all" shows all. */
class EventsToShowCheckedListener(private val fragment: EventsTabFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        fragment.lifecycleScope.launch {
            // Any other id means show all, including -1 when the group is cleared.
            setOnlyRegisteredEventsJob(fragment.viewModel, checkedId == R.id.only_selected_events_button)
        }
    }
}
