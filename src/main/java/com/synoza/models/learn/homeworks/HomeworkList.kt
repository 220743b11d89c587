/*
 * Models a homework entry whose data payload varies by kind, with the companion choosing a
 * concrete payload serializer. On encode the kind comes from the enum's name, and on decode from
 * the JSON "type" field. Both paths go through serializerForType, so they match.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.exercises.ExerciseDataQuestion
import app.common.JsonContentSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@kotlinx.serialization.Serializable
data class HomeworkList<T : HomeworkList.HomeworkData>(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val answerType: AnswerType,
    val status: HomeworkStatus,
    val unwatched: Boolean,
    val type: HomeworkType,
    val data: T
) {

/**
 * Abstract base for payloads; each concrete subclass is reached only through serializerForType.
 */
@kotlinx.serialization.Serializable
abstract class HomeworkData

@kotlinx.serialization.Serializable
data class HomeworkTodoData(
    val id: Int,
    val question: ExerciseDataQuestion,
    ): HomeworkData()

@kotlinx.serialization.Serializable
data class ExerciseData(
    val id: Int,
    val question: ExerciseDataQuestion,
    val branch: Branch,
    val deck: Deck
): HomeworkData() {
    @kotlinx.serialization.Serializable
    data class Branch(
        val id: Int,
        val name: String
    )

    @kotlinx.serialization.Serializable
    data class Deck(
        val id: Int,
        val name: String
    )
}

/**
 * Has no fields, so it holds no payload content for unmatched types.
 */
@kotlinx.serialization.Serializable
class UnknownData: HomeworkData()

// Picks the serializer for the "data" payload from the homework's "type" field.
companion object : JsonContentSerializer<HomeworkList<HomeworkData>>("HomeworkList") {
    /**
     * The enum constant's name is what gets matched, so new HomeworkType constants need a
     * matching branch below or they serialize as UnknownData.
     */
    override fun serializerFor(value: HomeworkList<HomeworkData>): KSerializer<HomeworkList<HomeworkData>> = serializerForType(value.type.name)

    override fun selectDeserializer(element: JsonElement): KSerializer<HomeworkList<HomeworkData>> {
        // A missing "type" key yields null, which selects UnknownData; jsonObject throws if the
        // element is not a JSON object.
        return serializerForType(element.jsonObject["type"]?.jsonPrimitive?.content)
    }

    /**
     * The cast is unchecked because generics are erased, so a mismatch between type and payload
     * shows up only when data is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun serializerForType(typeString: String?): KSerializer<HomeworkList<HomeworkData>> {
        // Uppercasing makes matching case-insensitive: "exercise" becomes "EXERCISE" and picks
        // ExerciseData. Null passes through to the else branch.
        val type = typeString?.uppercase()
        return when (type) {
            "EXERCISE" -> HomeworkList.serializer(ExerciseData.serializer())
            "HOMEWORK_TODO" -> HomeworkList.serializer(HomeworkTodoData.serializer())
            else -> HomeworkList.serializer(UnknownData.serializer())
        } as KSerializer<HomeworkList<HomeworkData>>
    }
}
}
