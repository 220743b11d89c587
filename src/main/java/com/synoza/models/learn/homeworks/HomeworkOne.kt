/*
 * Models one homework whose payload class is chosen from its type when it is encoded or decoded.
 * The generic class is handled by the companion serializer. Decoding reads the JSON object's
 * "type" string. Encoding uses the enum name of the value's type. Both paths end in
 * serializerForType, which maps any unrecognised type to the UnknownData serializer.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import app.common.JsonContentSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/*
 * Single homework. The type of its data depends on the type property
 */
@Serializable
data class HomeworkOne<T : HomeworkOne.HomeworkData>(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val status: HomeworkStatus,
    val answerType: AnswerType,
    val unwatched: Boolean,
    val type: HomeworkType,
    val data: T,
    val userData: UserData,
    val teacherData: TeacherData? = null,
    val approvedByStudent: Boolean,
) {
    /**
     * Sealed base for the payload: HomeworkTodoData, ExerciseData and UnknownData are the subtypes
     * serializerForType can select.
     */
    @Serializable
    sealed class HomeworkData

    @Serializable
    data class HomeworkTodoData(
        val id: Int,
        val question: ExerciseDataQuestion,
        val hasCodeToApprove: Boolean,
    ) : HomeworkData()

    @Serializable
    data class ExerciseData(
        val id: Int,
        val question: ExerciseDataQuestion,
    ) : HomeworkData()

    /**
     * Has no fields; serializerForType uses it for every type string other than EXERCISE or
     * HOMEWORK_TODO, and for a missing one.
     */
    @Serializable
    class UnknownData : HomeworkData()

    @Serializable
    data class TeacherData(
        val createdAt: Long,
        val updatedAt: Long,
        val comment: String,
        val review: String,
        val audio: ApiFileUrl? = null,
        val audioComment: ApiFileUrl? = null,
        val image: ApiFileUrl? = null,
    )

    @Serializable
    data class UserData(
        val createdAt: Long,
        val updatedAt: Long,
        val text: String,
        val audio: ApiFileUrl? = null,
        val photos: List<ApiFileUrl>,
        val files: List<ApiFileUrl>,
    )

    // Picks the serializer for a homework by its type property
    companion object HomeworkOneSerializer :
        JsonContentSerializer<HomeworkOne<HomeworkData>>("HomeworkList") {
        override fun serializerFor(value: HomeworkOne<HomeworkData>): KSerializer<HomeworkOne<HomeworkData>> {
            // Uses the enum constant's name, so HomeworkType names must match the strings in
            // serializerForType to avoid falling back to UnknownData.
            return serializerForType(value.type.name)
        }

        override fun selectDeserializer(element: JsonElement): KSerializer<HomeworkOne<HomeworkData>> {
            // A missing "type" key gives null, which falls to the UnknownData branch; jsonObject
            // throws if the element is not a JSON object.
            val type = element.jsonObject["type"]?.jsonPrimitive?.content
            return serializerForType(type)
        }

        @Suppress("UNCHECKED_CAST")
        fun serializerForType(type: String?): KSerializer<HomeworkOne<HomeworkData>> {
            // Matching ignores case, so "exercise" and "Exercise" both become EXERCISE. The cast
            // is unchecked because each branch yields a serializer for a concrete payload, such as
            // KSerializer<HomeworkOne<ExerciseData>>.
            return when (type?.uppercase()) {
                "EXERCISE" -> HomeworkOne.serializer(ExerciseData.serializer())
                "HOMEWORK_TODO" -> HomeworkOne.serializer(HomeworkTodoData.serializer())
                else -> HomeworkOne.serializer(UnknownData.serializer())
            } as KSerializer<HomeworkOne<HomeworkData>>
        }
    }
}
