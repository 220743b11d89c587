/*
 * Enables the send button of the event review once the slider is at 1 or more.
 */
package app.events

import com.google.android.material.slider.Slider
import com.synoza.databinding.ScreenEventReviewBinding

/** A mark chosen on the slider makes the feedback ready to send. */
class SliderChangeListener(
    private val screen: EventReviewScreen,
    private val binding: ScreenEventReviewBinding,
) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // After the screen's view is destroyed, binding belongs to a dead view, so the change is
        // ignored.
        if (screen.view == null) return
        // A value below 1 disables the button again, whether or not the user moved the slider.
        binding.sendFeedbackButton.isEnabled = value >= 1f
    }
}
