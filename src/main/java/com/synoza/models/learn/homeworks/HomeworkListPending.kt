/*
 * Models one pending homework entry whose data payload has a different shape for each "type"
 * value. The companion object chooses a concrete serializer from the JSON "type" when decoding and
 * from the entry's type name when encoding. Both directions go through serializerForType, so they
 * share one mapping.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.Level
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import app.common.JsonContentSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class HomeworkListPending<T : HomeworkListPending.PendingContent>(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val type: HomeworkType,
    val data: T
) {

    @Serializable
    abstract class PendingContent

    @Serializable
    data class ExerciseData(
        val id: Int,
        val question: ExerciseDataQuestion,
        val level: Level,
        val branch: Branch,
        val deck: Deck
    ) : PendingContent() {
        @Serializable
        data class Branch(val id: Int, val name: String, val open: Boolean)

        @Serializable
        data class Deck(val id: Int, val name: String, val open: Boolean)
    }

    @Serializable
    data class HomeworkTodoData(
        val id: Int,
        val question: ExerciseDataQuestion,
    ) : PendingContent()

    @Serializable
    class UnknownData : PendingContent()

    companion object : JsonContentSerializer<HomeworkListPending<PendingContent>>(
        name = "HomeworkListPending"
    ) {
        override fun selectDeserializer(element: JsonElement): KSerializer<HomeworkListPending<PendingContent>> {
            // A missing "type" key yields null, which selects UnknownData. An element that is not
            // a JSON object, or a "type" that is not a primitive, throws instead.
            val type = element.jsonObject["type"]?.jsonPrimitive?.content
            return serializerForType(type)
        }

        override fun serializerFor(value: HomeworkListPending<PendingContent>): KSerializer<HomeworkListPending<PendingContent>> {
            // Encoding reuses the same lookup by name, so a value is written with the serializer
            // matching its type.
            return serializerForType(value.type.name)
        }

        // The "type" value decides which serializer handles the data field; unknown types fall back to UnknownData.
        fun serializerForType(type: String?): KSerializer<HomeworkListPending<PendingContent>> {
            // Uppercasing makes the match case-insensitive: "exercise" selects ExerciseData, while
            // null or an unlisted value selects UnknownData.
            val serializer = when (type?.uppercase()) {
                "EXERCISE" -> serializer(ExerciseData.serializer())
                "HOMEWORK_TODO" -> serializer(HomeworkTodoData.serializer())
                else -> serializer(UnknownData.serializer())
            }
            // The cast is unchecked because each branch builds a serializer for a specific payload
            // subtype, and generic erasure lets it pass as the PendingContent form.
            @Suppress("UNCHECKED_CAST")
            return serializer as KSerializer<HomeworkListPending<PendingContent>>
        }
    }
}
