/*
 * Wraps Material Snackbar for one root view group. It shows a long default message, a coloured
 * message with a caller's duration, or an error that prefers the exception's message to its error
 * field.
 */
package app.ui.snackbar

import android.view.ViewGroup
import androidx.annotation.ColorRes
import app.ui.util.getColorCompat
import com.google.android.material.snackbar.Snackbar
import com.synoza.api.ApiException

/** Shows short messages at the bottom of root. */
class SnackbarHelper(private val root: ViewGroup) {
    fun show(message: String) {
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }

    /** Shows message on a bar of the colour for duration ms; returns the bar's view. */
    fun show(message: String, @ColorRes color: Int, duration: Long): Snackbar.SnackbarLayout {
        // The Long duration is narrowed to Int by toInt before Snackbar receives it.
        val snackbar = Snackbar.make(root, message, duration.toInt())
        snackbar.view.setBackgroundColor(root.context.getColorCompat(color))
        snackbar.show()
        return snackbar.view as Snackbar.SnackbarLayout
    }

    fun showError(action: Enum<*>, error: ApiException) = show(error.message ?: error.error)
}
