/*
 * Close-button listener that dismisses the ImageDialog with no completion callback.
 */
package app.dialog

import android.view.View

class ImageDialogCloseClickListener(private val dialog: ImageDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss(null)
    }
}
