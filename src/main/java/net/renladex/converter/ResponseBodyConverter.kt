/*
 * A Retrofit converter that decodes a response body into T by handing the body and the stored
 * loader to ContentFormat.deserialize.
 */
package net.renladex.converter

import kotlinx.serialization.DeserializationStrategy

import okhttp3.ResponseBody
import retrofit2.Converter

internal class ResponseBodyConverter<T>(
    private val loader: DeserializationStrategy<T>,
    private val format: ContentFormat,
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T = format.deserialize(loader, value)
}
