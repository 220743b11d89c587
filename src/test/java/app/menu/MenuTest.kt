/*
 * A Robolectric test that lays out a RecyclerView with MenuAdapter and two items. It checks the
 * row texts and that clicking a row runs only that item's listener.
 */
package app.menu

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import menu.MenuItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The menu list: a row per item. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun eachRowShowsItsItemsTitleAndRunsItsClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicked = mutableListOf<String>()
        val items = arrayListOf(MenuItem("Share", onClickListener = { clicked += "Share" }), MenuItem("Report", onClickListener = { clicked += "Report" }))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = MenuAdapter(activity, items) }
        // An exact 1080 by 1920 measure and layout makes the list create its rows without a
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Each row is cast to a TextView, so the adapter's row view must be one.
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("Share", "Report"), rows.map { it.text.toString() })
        rows[1].performClick()
        // Only Report is recorded, which shows the first row's listener did not run.
        assertEquals(listOf("Report"), clicked)
    }
}
