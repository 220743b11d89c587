/*
 * Runs a suspending API call so that every failure other than cancellation reaches the caller as
 * an ApiException. An HTTP error is decoded from its error body, connection-level failures become
 * 503, and any other exception becomes 520.
 */
package com.synoza.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException

suspend fun <T : Any> callApi(block: suspend () -> T): T {
    return withContext(Dispatchers.Default) {
        try {
            block()
        } catch (e: HttpException) {
            // parse returns Nothing, so this branch always throws: the decoded ApiException when
            // the body parses, or a 500 one otherwise. Because this is a sibling catch, the
            // exception thrown here is not caught again by the next branch.
            ApiException.ErrorParser.parse(e.response()?.errorBody()?.string())
        } catch (e: Exception) {
            when (e) {
                is ApiException -> throw e
                is CancellationException -> throw e
                else -> {
                    // Timeout, DNS, refused-connection and TLS failures map to 503. For example,
                    // an UnknownHostException while offline gives statusCode 503 with error
                    // "UnknownHostException" and keeps the original exception as cause.
                    throw ApiException(
                        statusCode = when (e) {
                            is SocketTimeoutException,
                            is UnknownHostException,
                            is ConnectException,
                            is SSLException -> 503

                            else -> 520
                        },
                        error = e::class.java.simpleName,
                        message = e.message,
                        cause = e
                    )
                }
            }
        }
    }
}
