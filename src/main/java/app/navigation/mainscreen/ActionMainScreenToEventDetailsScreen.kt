/*
 * Navigation direction from the main screen to the event details screen, passing the event id as
 * an Int under the key "eventId".
 */
package app.navigation.mainscreen

import android.os.Bundle
import androidx.navigation.NavDirections
import com.studyless.R

data class ActionMainScreenToEventDetailsScreen(
	val eventId: Int
): NavDirections {
	override val arguments: Bundle
		get() {
			val result = Bundle()
			result.putInt("eventId", this.eventId)
			return result
		}

	override val actionId: Int
		get() = R.id.action_mainScreen_to_eventDetailsScreen
}
