/*
 * Touch callback that hides the filter container if it is visible. Its function shape lets
 * TouchListenerAdapter wrap it.
 */
package app.events.ui

import android.view.MotionEvent
import android.view.View
import com.synoza.databinding.FragmentEventsTabBinding

class HideVisibleOnTouch(private val binding: FragmentEventsTabBinding): (View, MotionEvent) -> Boolean {
    override fun invoke(v: View, ev: MotionEvent): Boolean {
        binding.fragmentContainerFilter.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false
    }

}
