/*
 * Closes the payment dialog on a tap by calling dismiss with null.
 */
package app.dialog

import android.view.View

/**
 * Closes at once, without stepping back through the WebView history.
 */
internal class PaymentDialogCloseClickListener(private val dialog: PaymentDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss(null)
    }
}
