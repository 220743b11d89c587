/*
 * Fills a polymorphic class descriptor with two elements: a string "type" and a contextual "value"
 * named after the serializer's base class. PolymorphicSerializer passes itself in while building
 * its own descriptor.
 */
@file:OptIn(InternalSerializationApi::class)

package app.serialization

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

internal class PolymorphicDescriptorBuilder(private val serializer: PolymorphicSerializer<Any>)
  : Function1<ClassSerialDescriptorBuilder, Unit> {
  override fun invoke(builder: ClassSerialDescriptorBuilder) {
    builder.element("type", String.serializer().descriptor)
    // Example: for base class Shape, this element is named
    // kotlinx.serialization.Polymorphic<Shape>.
    builder.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<${serializer.baseClass.simpleName}>", SerialKind.CONTEXTUAL))
  }
}
