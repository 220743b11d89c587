package app.navigation.mainscreen

import android.os.Bundle
import androidx.navigation.NavDirections
import com.studyless.R

data class ActionMainScreenToHomeworkTodoScreen(
	val homeworkTodoId: Int
): NavDirections {
	override val arguments: Bundle
		get() {
			val result = Bundle()
			// Key must match the argument name the destination reads.
			result.putInt("homeworkTodoId", this.homeworkTodoId)
			return result
		}

	override val actionId: Int
		get() = R.id.action_mainScreen_to_homeworkTodoScreen
}
