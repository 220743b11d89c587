/*
 * Turns Retrofit request and response bodies into and out of text with kotlinx.serialization.
 * JsonFormat encodes each outgoing value to a JSON string and decodes each whole response body
 * from one.
 */
package net.renladex.converter

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.Json

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** Serialization format capability to convert request and response bodies. */
internal sealed class ContentFormat {
    /**
     * Exposed so that ConverterFactory can look up serializers in its serializersModule.
     */
    abstract val json: StringFormat
    abstract fun <T> serialize(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody
    abstract fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T

    class JsonFormat(override val json: Json) : ContentFormat() {
        override fun <T> serialize(
            contentType: MediaType,
            saver: SerializationStrategy<T>,
            value: T,
        ): RequestBody {
            val string = json.encodeToString(saver, value)
            return string.toRequestBody(contentType)
        }

        /**
         * body.string() reads the entire body into memory and consumes it, so the body cannot be
         * read a second time.
         */
        override fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T =
            json.decodeFromString(loader, body.string())
    }
}
