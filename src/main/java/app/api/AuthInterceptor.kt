/*
 * Adds the token from the App, used as its TokenHolder, as the authorization header on each
 * outgoing request; while the token is blank, the request goes through unchanged.
 */
package app.api

import com.synoza.App
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(app: App) : Interceptor {

    private val tokenHolder: TokenHolder = app

    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        val authToken = tokenHolder.token
        if (authToken.isBlank()) {
            proceed(request())
        }
        else {
            val newRequest = request().newBuilder()
                .header("authorization", tokenHolder.token)
                .build()
            proceed(newRequest)
        }
    }
}
