/*
 * Callback for a Throwable result that dismisses the AlertDialog and ignores the error value.
 */
package app.dialog

import androidx.appcompat.app.AlertDialog

class DismissDialogAction(private val dialog: AlertDialog) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        dialog.dismiss()
    }
}
