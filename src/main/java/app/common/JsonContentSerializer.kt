/*
 * Lets a subclass choose the concrete serializer at runtime. Decoding reads the whole JSON
 * element, asks selectDeserializer to pick a serializer from that tree, then decodes the same tree
 * with it. Encoding hands the value to whatever serializerFor returns for it.
 */
package app.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement

abstract class JsonContentSerializer<T : Any>(name: String) : KSerializer<T> {
    /**
     * The descriptor is declared as a STRING primitive under the given name, though the real shape
     * comes from the selected serializer.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    abstract fun selectDeserializer(element: JsonElement): KSerializer<T>
    abstract fun serializerFor(value: T): KSerializer<T>

    override fun deserialize(decoder: Decoder): T {
        // Only JsonDecoder input is accepted, and any other decoder raises IllegalStateException
        // through error.
        val input = decoder as? JsonDecoder
            ?: error("This serializer can be used only with Json format." +
                    "Expected Decoder to be JsonInput, got ${decoder::class}")
        val tree = input.decodeJsonElement()
        val json = input.json
        val deserializer = selectDeserializer(tree)
        return json.decodeFromJsonElement(deserializer, tree)
    }
    override fun serialize(encoder: Encoder, value: T) {
        serializerFor(value).serialize(encoder, value)
    }
}
