/*
 * Dismisses its PdfDialog on a click, whatever view was tapped.
 */
package app.dialog

import android.view.View

class PdfDialogCloseClickListener(private val dialog: PdfDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        // Closes the dialog without passing a completion action.
        dialog.dismiss(null)
    }
}
