/*
 * Error type for API calls that is also the shape of the backend's error JSON. statusCode, error
 * and message are read from the body, while cause, retry and consume are Transient and fall back
 * to their null defaults when decoded. ErrorParser turns a raw error body into a thrown
 * ApiException.
 */
package com.synoza.api

import com.synoza.App
import kotlinx.serialization.Serializable

@Serializable
data class ApiException(
    val statusCode: Int,
    val error: String,
    override val message: String?,
    @kotlinx.serialization.Transient
    override val cause: Throwable? = null,
    @kotlinx.serialization.Transient
    val retry: (() -> Unit)? = null,
    @kotlinx.serialization.Transient
    val consume: (() -> Unit)? = null,
) : RuntimeException(message, cause) {
    object ErrorParser {
        fun parse(errorBody: String?): Nothing {
            // Every path throws. A null body gives a 500 error; otherwise the body is decoded into
            // an ApiException, and a decoding failure gives a 500 error that carries the decoder's
            // message and cause.
            throw when (errorBody) {
                null -> ApiException(500, "parse api error failed", "empty string")
                else -> try {
                    App.ServiceLocator.json().decodeFromString(serializer(), errorBody)
                } catch (e: Exception) {
                    ApiException(500, "parse api error failed", e.message, e)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_STATUS = 0
    }
}
