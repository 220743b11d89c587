/*
 * Shows a popup with a message and up to two buttons, all set from constructor values in
 * onViewCreated. Each button click closes the popup through close, passing a block that invokes
 * that button's optional listener. An empty startButtonText hides the start button, and the end
 * button is wired in every case.
 */
package ui.popup

import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.popups.base.PopupFragment
import app.ui.util.getFragmentColor
import util.getFragmentDrawable
import app.ui.util.ripple
import delegates.viewBinding
import com.synoza.databinding.PopupSimpleBinding
import com.studyless.R

class SimplePopupFragment(
    val message: String = "", val gravity: Int = Gravity.CENTER,
    hideOnTap: Boolean = true, val startButtonText: String = "",
    val startClickListener: (() -> Unit)? = null, val endButtonText: String = "",
    val endClickListener: (() -> Unit)? = null
) : PopupFragment<Unit>(R.layout.popup_simple, hideOnTap, false) {

    val binding by viewBinding(
        PopupSimpleBinding::bind
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textMessage.setText(message)
        binding.buttonStart.setText(startButtonText)
        binding.buttonEnd.setText(endButtonText)
        binding.textMessage.setGravity(gravity)

        // The ripple is set before the visibility check, so it is applied even when the button
        // ends up hidden.
        binding.buttonStart.ripple(getFragmentColor(R.color.startButton, this))
        if (startButtonText.isNotEmpty()) {
            binding.buttonStart.setOnClickListener {
                close {
                    startClickListener?.invoke()
                }
            }
        } else {
            // Without a start button the end button gets the rounded bottom background
            binding.buttonStart.visibility = View.GONE
            binding.buttonEnd.setBackground(getFragmentDrawable(R.drawable.white_ripple_rounded_corners_bottom_rectangle_15dp, this))
        }
        // This listener is set even when endButtonText is empty, and with a null endClickListener
        // the click only calls close.
        binding.buttonEnd.setOnClickListener {
            close {
               endClickListener?.invoke()
            }
        }
    }
}
