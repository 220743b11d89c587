/*
 * Builds an unshown top message bar for the fragment's view, with the given background and a
 * start-side icon at its intrinsic size. Unlike the BaseFragment extension of the same name, it
 * sets no font, padding, action or status-bar margin.
 */
package app.ui.util

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidadvance.topsnackbar.TSnackbar

/** A message bar at the top of fragment's view, on background with icon before the text. */
fun createTopSnackbar(fragment: Fragment, text: CharSequence, backgroundRes: Int, iconRes: Int, duration: Int): TSnackbar {
    val snackbar = TSnackbar.make(fragment.requireView(), text, duration)
    snackbar.view.setBackgroundResource(backgroundRes)
    snackbar.view.messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(fragment.requireContext(), iconRes), null, null, null)
    return snackbar
}
