/*
 * Sets the company-id header to the fixed value 1772 on every request, replacing any value already
 * present.
 */
package app.api

import okhttp3.Interceptor
import okhttp3.Response

internal class CompanyIdInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        val newRequest = request().newBuilder()
            .header("company-id", 1772.toString())
            .build()
        proceed(newRequest)
    }
}
