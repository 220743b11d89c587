/*
 * Reads a T from a kotlinx Decoder, with an optional serial descriptor.
 */
package app.serialization

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

interface Deserializer<T> {

    fun deserialize(decoder: Decoder?): T
    val descriptor: SerialDescriptor?
}
