/*
 * Converts values to and from strings through the Serializer and Deserializer contracts.
 */
package app.serialization

interface SerialFormat : FragmentManagerProvider {

  fun <T> encodeTo(serializer: Serializer<in T>?, value: T): String?

  fun <T> decodeFrom(deserializer: Deserializer<T>?, string: String?): T
}
