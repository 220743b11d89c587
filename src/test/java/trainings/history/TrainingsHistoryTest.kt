/*
 * Opens the trainings history through MySpaceApp (the main screen, then my space, then the history
 * screen) and checks its RecyclerView against the Backend's data. User 2's one training opens to
 * its branch. User 20's rows each show their own training's branch names as they scroll in. The
 * list loads its second page at its end. Expanding a row reveals that row's own recyclerBranches,
 * and the tests match rows to AppRunner.backend.trainingsHistory by adapter position.
 */
package trainings.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.my_space.MySpaceApp
import com.synoza.ui.my_space.MySpaceApp.current
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

/** The trainings history, paged in from the backend, each training opening to its branches. */
@RunWith(RobolectricTestRunner::class)
class TrainingsHistoryTest {

    /**
     * The list is taken from the current fragment straight after navigating, with no wait of its
     * own.
     */
    private fun open(token: String, userId: Int): RecyclerView {
        MySpaceApp.openMainScreen(token, userId)
        MySpaceApp.navigate(R.id.action_global_mySpaceScreen)
        MySpaceApp.navigate(R.id.action_mySpaceScreen_to_trainingsHistoryScreen)
        return current()!!.requireView().findViewById(R.id.recyclerTrainings)!!
    }

    @Test
    fun aTrainingOpensToItsBranches() {
        val list = open("token-olena", 2)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("1", row.findViewById<TextView>(R.id.counterWords)!!.text.toString())
        assertEquals("1:35", row.findViewById<TextView>(R.id.counterDuration)!!.text.toString())
        row.findViewById<View>(R.id.buttonExpand)!!.performClick()
        AppRunner.settle(realMillis = 800)
        val branches = row.findViewById<RecyclerView>(R.id.recyclerBranches)!!
        assertTrue(branches.isShown)
        assertEquals("Greetings", branches.getChildAt(0).findViewById<TextView>(R.id.textName)!!.text.toString())
    }

    @Test
    fun eachTrainingScrolledInOpensToItsOwnBranches() {
        val list = open("token-marta-b", 20)
        // The Backend's history for user 20, indexed like the adapter's positions.
        val history = AppRunner.backend.trainingsHistory.getValue(20)
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        // A row counts as opened while its branches list is shown.
        fun View.opened() = findViewById<View>(R.id.recyclerBranches)!!.isShown
        // The user opens each training as it scrolls in; the rows scrolled out come back for later ones.
        repeat(4) {
            // Only rows that are still closed get pressed, so a row that is already open is not
            // pressed again.
            rows().filter { !it.opened() }.forEach { it.findViewById<View>(R.id.buttonExpand)!!.performClick() }
            AppRunner.settle(realMillis = 800)
            for (row in rows().filter { it.opened() }) {
                val branches = row.findViewById<RecyclerView>(R.id.recyclerBranches)!!
                // The names on the row's laid-out branch rows must match the branches of the
                // training at that row's adapter position, so a reused row that still shows an
                // earlier training's branches fails.
                assertEquals(history[list.getChildAdapterPosition(row)]["branches"]!!.jsonArray.map { it.jsonObject["name"]!!.jsonPrimitive.content },
                    (0 until branches.childCount).map { branches.getChildAt(it).findViewById<TextView>(R.id.textName)!!.text.toString() })
            }
            // Each step scrolls half the list's height, so four steps move about two screens down.
            list.scrollBy(0, list.height / 2)
            AppRunner.settle(realMillis = 300)
        }
    }

    @Test
    fun theNextPageComesAtTheEndOfTheList() {
        val list = open("token-marta-b", 20)
        // The first load asks for 40 of Marta's 45 trainings; the end of the list asks for the rest.
        assertEquals(40, list.adapter!!.itemCount)
        // Position 39 is the 40th row, the last of the first page.
        list.scrollToPosition(39)
        // Stops as soon as all 45 trainings are in, or after 3 s.
        AppRunner.settle(realMillis = 3000) { list.adapter!!.itemCount == 45 }
        assertEquals(45, list.adapter!!.itemCount)
    }
}
