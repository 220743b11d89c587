/*
 * Shows short messages from a fragment; requireView throws when the fragment has no view.
 */
package extensions

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** Shows the text of textRes at the bottom of the fragment's view for duration (Snackbar.LENGTH_*). */
fun Fragment.showSnackbarMessage(textRes: Int, duration: Int) {
    Snackbar.make(requireView(), textRes, duration).show()
}
