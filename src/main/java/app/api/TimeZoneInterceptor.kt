/*
 * Adds a TimeZoneOffset header to every request holding App.timeZoneOffset as a decimal string, so
 * negative offsets keep their minus sign.
 */
package app.api

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

internal class TimeZoneInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        val offsetMillis: Int = App.timeZoneOffset

        val newRequest = request().newBuilder()
            .header("TimeZoneOffset", offsetMillis.toString())
            .build()

        proceed(newRequest)
    }
}
