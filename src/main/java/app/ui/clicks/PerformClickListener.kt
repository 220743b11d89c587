/*
 * Forwards any click to the WebViewBinding root through performClick, whichever view was clicked.
 */
package app.ui.clicks

import android.view.View
import app.ui.layouts.WebViewBinding

class PerformClickListener(private val binding: WebViewBinding) : View.OnClickListener {
  override fun onClick(view: View?) {
    binding.root.performClick()
  }
}
