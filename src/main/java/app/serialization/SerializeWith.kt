/*
 * Class annotation that names a Codec type; it defaults to Codec itself.
 */
package app.serialization

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS) annotation class SerializeWith(val with: KClass<out Codec<*>> = Codec::class)
