/*
 * Turns a JavaScript result in CSS pixels into device pixels, so 500 at density 3 sets a height of
 * 1500 px; a null or non-numeric value leaves the size unchanged.
 */
package callbacks

import android.webkit.ValueCallback
import android.webkit.WebView

/** Sizes the web view to its page's scroll height (CSS pixels, as evaluateJavascript gives it). */
class ScrollHeightCallback(private val webView: WebView) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        val cssHeight = value?.toFloatOrNull() ?: return
        webView.layoutParams = webView.layoutParams.apply {
            height = (cssHeight * webView.resources.displayMetrics.density).toInt()
        }
    }
}
