/*
 * Rebuilds the homework screen's arguments from a navigation Bundle. It requires homeworkId and
 * uses 0 for notificationId when that key is absent.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The homework screen's arguments: the homework, and the notification that told of it (0 for none). */
data class HomeworkScreenArgs(
    val homeworkId: Int,
    val notificationId: Int = 0
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeworkScreenArgs {
            bundle.classLoader = HomeworkScreenArgs::class.java.classLoader
            // The key is checked first because getInt returns 0 for a missing homeworkId, which
            // would hide its absence.
            require(bundle.containsKey("homeworkId")) { "Required argument \"homeworkId\" is missing" }
            return HomeworkScreenArgs(bundle.getInt("homeworkId"), bundle.getInt("notificationId", 0))
        }
    }
}
