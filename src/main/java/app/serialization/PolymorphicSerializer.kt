/*
 * Open polymorphic serializer for a given base class. The encoding and decoding logic is inherited
 * from the abstract polymorphic serializer; this class supplies only the descriptor and a readable
 * toString.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serialization

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST") class PolymorphicSerializer<T : Any>(
  override val baseClass: KClass<T>) : AbstractPolymorphicSerializer<T>() {
  /**
   * The unchecked cast lets the Any-typed builder receive this serializer. The builder reads
   * baseClass during construction, which works because the constructor property is already set.
   * ContextDescriptor ties the result to baseClass.
   */
  override val descriptor: SerialDescriptor = ContextDescriptor(buildSerialDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN,
      builder = PolymorphicDescriptorBuilder(this as PolymorphicSerializer<Any>)), baseClass)

  override fun toString() = "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
