/*
 * Steps the payment dialog's web view back one page when it has history, and otherwise dismisses
 * the dialog with no anchor view.
 */
package app.dialog

import android.view.View
import android.webkit.WebView
import com.studyless.R

internal class BackClickListener(private val dialog: PaymentDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (dialog.findViewById<WebView>(R.id.webView).canGoBack()) {
            dialog.findViewById<WebView>(R.id.webView).goBack()
        } else {
            dialog.dismiss(null)
        }
    }
}
