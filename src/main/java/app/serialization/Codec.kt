/*
 * Joins the Serializer and Deserializer contracts for a single type T.
 */
package app.serialization

interface Codec<T> : Serializer<T>, Deserializer<T> {
}
