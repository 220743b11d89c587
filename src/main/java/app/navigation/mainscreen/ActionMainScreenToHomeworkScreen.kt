/*
 * Navigation direction from the main screen to the homework screen, passing the homework id as an
 * Int under the key "homeworkId".
 */
package app.navigation.mainscreen

import android.os.Bundle
import androidx.navigation.NavDirections
import com.studyless.R

data class ActionMainScreenToHomeworkScreen(
	val homeworkId: Int
): NavDirections {
	override val arguments: Bundle
		get() {
			val result = Bundle()
			result.putInt("homeworkId", this.homeworkId)
			return result
		}

	override val actionId: Int
		get() = R.id.action_mainScreen_to_homeworkScreen
}
