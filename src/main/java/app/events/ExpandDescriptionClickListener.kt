/*
 * On click, removes the line limit and ellipsis from the event description and hides buttonMore,
 * animating the resulting layout change over 200 ms.
 */
package app.events

import android.view.View
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.databinding.ScreenEventDetailsBinding

class ExpandDescriptionClickListener(
    private val binding: ScreenEventDetailsBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Animates the description growing to its full length.
        TransitionManager.beginDelayedTransition(
            binding.layoutContent,
            AutoTransition().apply {
                setDuration(200L)
            }
        )
        // These changes must come after beginDelayedTransition, so the transition can capture the
        // layout both before and after them.
        binding.textDescription.ellipsize = null
        binding.textDescription.maxLines = Integer.MAX_VALUE
        binding.buttonMore.visibility = View.GONE
    }
}
