/*
 * A Retrofit converter that turns one outgoing value into a request body by passing it to
 * ContentFormat.serialize with a fixed media type.
 */
package net.renladex.converter

import kotlinx.serialization.SerializationStrategy

import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

internal class RequestBodyConverter<T>(
    private val mediaType: MediaType,
    private val saver: SerializationStrategy<T>,
    private val format: ContentFormat,
) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody = format.serialize(mediaType, saver, value)
}
