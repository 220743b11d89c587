/*
 * Checks ExerciseTitles.exerciseTitle on Exercise objects built by the exercise helper. With type
 * 7 in audio mode, an empty title gives the type's text and a set title is kept as it is. Type 12
 * with an empty title gives an empty string.
 */
package exercise.ui

import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise12Data
import com.synoza.models.learn.exercises.Exercise12Question
import com.synoza.models.learn.exercises.Exercise7Data
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An exercise's own title stands; an empty one gives way to its type's (and mode's) title. */
@RunWith(RobolectricTestRunner::class)
class ExerciseTitlesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only the type, title and data vary; the id and the other constructor arguments are fixed, so
     * a title differs only through these three.
     */
    private fun <T : sb.ExerciseData> exercise(type: Int, title: String, data: T) =
        Exercise(1, type, title, 0, false, false, false, 0, data)

    @Test
    fun anEmptyTitleFallsBackToTheTypeAndMode() {
        val audio = Exercise7Data(Exercise7Data.Settings(Exercise7Data.Mode.AUDIO))
        assertEquals("Record your answer", ExerciseTitles.exerciseTitle(context, exercise(7, "", audio)))
        assertEquals("Say it", ExerciseTitles.exerciseTitle(context, exercise(7, "Say it", audio)))
        // A type with no title of its own (12) stays empty.
        assertEquals("", ExerciseTitles.exerciseTitle(context, exercise(12, "", Exercise12Data(Exercise12Question("q")))))
    }
}
