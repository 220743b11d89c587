/*
 * Click listener that dismisses the given dialog with no completion callback.
 */
package app.dialog

import android.view.View

class DialogDismissClickListener(private val dialog: BaseDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss(null)
    }
}
