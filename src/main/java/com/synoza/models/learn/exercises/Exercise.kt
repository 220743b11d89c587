/*
 * Models one exercise with its shared progress fields and type-specific data, and chooses how to
 * serialize it from the numeric type. The companion serializer reads "type" from the value when
 * encoding, or from the JSON object when decoding. It maps that number to the generic Exercise
 * serializer built with the matching data class. Types with no case fall back to
 * UnknownExerciseData.
 */
package com.synoza.models.learn.exercises

import app.common.JsonContentSerializer
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import sb.ExerciseData

@Serializable
data class Exercise<T : ExerciseData>(
    val id: Int,
    val type: Int,
    val title: String,
    val exercisesAttempts: Int,
    val passed: Boolean,
    val learned: Boolean,
    val currentLearned: Boolean,
    val position: Int,
    val data: T
) {
    // Picks the data serializer from the "type" field
    companion object ExercisePolymorphicSerializer : JsonContentSerializer<Exercise<*>>("Exercise") {

        override fun serializerFor(value: Exercise<*>): KSerializer<Exercise<*>> {
            return selectSerializer(value.type)
        }

        override fun selectDeserializer(element: JsonElement): KSerializer<Exercise<*>> {
            // A missing "type" key becomes -1, which reaches the else branch; a "type" that is
            // present but not an integer throws here instead.
            return selectSerializer(element.jsonObject["type"]?.jsonPrimitive?.int ?: -1)
        }

        /**
         * The cast is unchecked because each branch builds a serializer for one concrete data type
         * rather than for Exercise<*>.
         */
        @Suppress("UNCHECKED_CAST")
        private fun selectSerializer(type: Int): KSerializer<Exercise<*>> {
            return when (type) {
                3 -> serializer(Exercise3Data.serializer())
                5 -> serializer(Exercise5Data.serializer())
                6 -> serializer(Exercise6Data.serializer())
                7 -> serializer(Exercise7Data.serializer())
                8 -> serializer(Exercise8Data.serializer())
                9 -> serializer(Exercise9Data.serializer())
                11 -> serializer(Exercise11Data.serializer())
                12 -> serializer(Exercise12Data.serializer())

                else -> serializer(UnknownExerciseData.serializer())
            } as KSerializer<Exercise<*>>
        }
    }
}
