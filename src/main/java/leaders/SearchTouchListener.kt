/*
 * Collapses the screen's app bar, with animation, when the search field is first touched.
 */
package leaders

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.synoza.databinding.ScreenLeadersBinding

/** A touch on the search field folds the header away, so the field and the list have the screen. */
class SearchTouchListener(private val binding: ScreenLeadersBinding) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) binding.appBarLayout.setExpanded(false, true)
        // Returning false leaves the event to the field, so it still takes focus.
        return false
    }
}
