/*
 * Watches the payment web view's navigation. Each finished page reveals the web view after a short
 * delay, and the result and cancel addresses are handled by the app instead of being loaded.
 */
package app.dialog

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.util.fadeOut
import app.ui.util.fadeIn
import com.studyless.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.AppLog

internal class PaymentWebViewClient(
    private val dialog: PaymentDialog,
    scope: CoroutineScope,
) : WebViewClient() {

    val scope: CoroutineScope = scope

    /**
     * This runs for every finished page. The job is stored so PaymentDialog can cancel it if the
     * dialog is dismissed within the 200 ms wait.
     */
    override fun onPageFinished(view: WebView, url: String) {
        dialog.showWebViewJob = scope.launch {
            delay(200L)
            dialog.findViewById<View>(R.id.indicatorLoading).fadeOut()
            dialog.findViewById<View>(R.id.webView).fadeIn()
            dialog.showWebViewJob = null
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        AppLog.log("shouldOverrideUrlLoading: $url")
        return when {
            // Result page: remember success and close shortly after
            url.startsWith("https://payments.example/result/") -> {
                // A result address ending in success marks the payment as succeeded. Other results
                // still close the dialog after one second but leave the flag false.
                if (url.endsWith("success")) {
                    dialog.paymentSucceeded = true
                }
                dialog.closeJob = scope.launch {
                    delay(1000L)
                    dialog.dismiss(null)
                    dialog.closeJob = null
                }
                // Returning true keeps the web view from loading the address itself.
                true
            }
            url == "https://payments.example/cancel" -> {
                dialog.dismiss(null)
                true
            }
            else -> false
        }
    }
}
