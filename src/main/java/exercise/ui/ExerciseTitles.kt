/*
 * Picks a display title for an exercise. A non-empty stored title is used as is. Otherwise a
 * string resource is chosen from the numeric type and, for types 7, 9 and 11, from the mode or
 * kind in the exercise's typed data. Any type without a case returns an empty string and skips the
 * resource lookup.
 */
package exercise.ui

import android.content.Context
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.Exercise9Data
import com.studyless.R

object ExerciseTitles {
    fun exerciseTitle(context: Context, exercise: Exercise<*>): String {
        // Worked example: an empty title with type 8 resolves to exercises_title_type8. The same
        // exercise with title "Quiz" returns "Quiz" and never reaches the when.
        return exercise.title.takeIf { it.isNotEmpty() } ?: when (exercise.type) {
            3 -> R.string.exercises_title_type3
            5 -> R.string.exercises_title_type5
            6 -> R.string.exercises_title_type6
            // The cast throws ClassCastException if a type-7 exercise carries data of another
            // class. The same holds for the casts under types 9 and 11.
            7 -> when ((exercise.data as Exercise7Data).settings.mode) {
                Exercise7Data.Mode.TEXT -> R.string.exercises_title_type7_text
                Exercise7Data.Mode.AUDIO -> R.string.exercises_title_type7_audio
            }

            8 -> R.string.exercises_title_type8
            9 -> when ((exercise.data as Exercise9Data).settings.kind) {
                Exercise9Data.Kind.SELECT -> R.string.exercises_title_type9_select
                Exercise9Data.Kind.KEYBOARD -> R.string.exercises_title_type9_keyboard
            }

            // Modes other than the four listed make the function return "" directly, without
            // calling getString.
            11 -> when ((exercise.data as Exercise11Data).settings.mode) {
                Exercise11Data.Mode.SELECT_TEXT -> R.string.exercises_title_type11_select_text
                Exercise11Data.Mode.SELECT_IMAGE -> R.string.exercises_title_type11_select_image
                Exercise11Data.Mode.SELECT_AUDIO -> R.string.exercises_title_type11_select_audio
                Exercise11Data.Mode.KEYBOARD -> R.string.exercises_title_type11_keyboard
                else -> return ""
            }

            else -> return ""
        }.let { context.getString(it) }
    }
}
