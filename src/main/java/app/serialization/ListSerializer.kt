package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/** The serializer of a list of this serializer's values. */
fun <T> KSerializer<T>.listSerializer(): KSerializer<List<T>> = ListSerializer(this)
