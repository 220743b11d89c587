/*
 * Opens the calendar app's insert screen with the event's name, description and start time filled
 * in.
 */
package events

import android.content.Intent
import android.provider.CalendarContract
import android.widget.CompoundButton
import com.synoza.models.Event
import com.synoza.ui.event_details.EventDetailsScreen

/** Checking the box hands the event to the device's calendar app to add. */
class CalendarCheckedListener(
    private val event: Event,
    private val screen: EventDetailsScreen
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Unchecking does nothing: an entry already handed to the calendar is not removed from
        // here.
        if (!checked) return
        screen.startActivity(
            Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.name)
                .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.date)
        )
    }
}
