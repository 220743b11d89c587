/*
 * Adds a Locale header to each request holding the language tag stored in AppPrefs, or "en" when
 * Build.DEVICE is null.
 */
package app.api

import android.os.Build
import app.data2.AppPrefs
import okhttp3.Interceptor
import okhttp3.Response

internal class LocaleInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        val languageTag: String = when (Build.DEVICE) {
            null -> "en"
            else -> AppPrefs.language.languageTag
        }

        val newRequest = request().newBuilder()
            .header("Locale", languageTag)
            .build()
        proceed(newRequest)
    }
}
