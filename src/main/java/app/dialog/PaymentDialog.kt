/*
 * Runs a payment page inside a web view dialog that loads the given address with request headers.
 * PaymentWebViewClient reveals the page once it loads and closes the dialog on the result or
 * cancel page, writing its jobs and the success flag back into this dialog. When dismissal
 * finishes, pending jobs are cancelled, and the callback fires only after success.
 */
package app.dialog

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.data2.AppPrefs
import app.events.RegisterEventAction
import com.synoza.App
import com.studyless.R
import kotlinx.coroutines.Job

internal class PaymentDialog(
    context: Context,
    lifecycle: Lifecycle,
    url: String,
    private val onPaymentFinished: RegisterEventAction
) : BaseDialog(context, lifecycle, R.layout.dialog_payment, true) {

    /**
     * Both jobs are set and cleared by PaymentWebViewClient. They are kept here so dismissal can
     * cancel a reveal or close that is still waiting.
     */
    var showWebViewJob: Job? = null
    var closeJob: Job? = null
    var paymentSucceeded = false

    init {
        window?.let {
            // xor toggles the fullscreen layout flag, clearing it if the window had it and setting
            // it if not.
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        findViewById<View>(R.id.buttonBack).setOnClickListener(BackClickListener(this))
        findViewById<View>(R.id.buttonClose).setOnClickListener(PaymentDialogCloseClickListener(this))

        val scope = lifecycle.coroutineScope
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            // Remote debugging of web contents is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
            webViewClient = PaymentWebViewClient(this@PaymentDialog, scope)
            loadUrl(
                url,
                mapOf(
                    "device" to App.userAgent,
                    "authorization" to AppPrefs.authToken,
                    "company-id" to "1772",
                    "locale" to AppPrefs.language.languageTag,
                    "timezoneoffset" to App.timeZoneOffset.toString(),
                )
            )
        }
    }

    /**
     * The content slides down by a third of the screen height over 300 ms, for example 800 px on a
     * 2400 px tall display. animateIn reverses this movement.
     */
    override fun onDismissStarted(anchor: View?) {
        anchor?.animate()?.apply {
            duration = 300L
            translationY(context.resources.displayMetrics.heightPixels / 3f)
        }
    }

    override fun animateIn(anchor: View?) {
        anchor?.let {
            it.translationY = context.resources.displayMetrics.heightPixels / 3f
            it.animate().apply {
                duration = 300L
                translationY(0f)
            }
        }
    }

    override fun getContentLayout(): View = findViewById(R.id.layoutContent)

    override fun onDismissFinished() {
        showWebViewJob?.cancel()
        closeJob?.cancel()
        if (paymentSucceeded) {
            onPaymentFinished()
        }
    }
}
