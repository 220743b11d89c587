package app.ui.snackbar

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.synoza.api.ApiException

/** Shows short messages at the bottom of root. */
class SnackbarHelper(private val root: ViewGroup) {
    fun show(message: String) {
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }

    fun showError(action: Enum<*>, error: ApiException) = show(error.message ?: error.error)
}
