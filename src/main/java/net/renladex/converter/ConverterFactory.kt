/*
 * A Retrofit converter factory that builds request and response converters from the serializer it
 * finds for each Java Type in the format's serializers module.
 */
package net.renladex.converter

import java.lang.reflect.Type

import kotlinx.serialization.serializer

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class ConverterFactory(
    private val mediaType: MediaType,
    private val format: ContentFormat,
) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        // serializer(type) throws SerializationException when the module has no serializer for
        // this type, so this method never returns null.
        val saver = format.json.serializersModule.serializer(type)
        return RequestBodyConverter(mediaType, saver, format)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        val loader = format.json.serializersModule.serializer(type)
        return ResponseBodyConverter(loader, format)
    }
}
