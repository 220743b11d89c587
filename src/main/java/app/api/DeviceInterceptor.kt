/*
 * Stamps every outgoing request with a device header holding App.userAgent, replacing any value
 * already set under that name.
 */
package app.api

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

internal class DeviceInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        val newRequest = request().newBuilder()
            .header("device", App.userAgent)
            .build()
        proceed(newRequest)
    }
}
