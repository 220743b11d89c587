/*
 * Wraps an exercise, its deck and optional rewards, and decodes the exercise through its
 * polymorphic serializer. Equality, hashing and the text form are written by hand so that they
 * also cover the per-instance random value.
 */
package com.synoza.api.responses

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import sb.ExerciseData
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
class ExerciseResponse(
        val exercise: @Serializable(with = Exercise.ExercisePolymorphicSerializer::class) Exercise<ExerciseData>,
        val deck: LearnDeck,
        val rewards: Rewards? = null
) {
    // Not serialized; a fresh value per instance makes otherwise equal responses distinct
    @Transient
    val random = Random.nextInt()

    /**
     * Two separately built or decoded responses with identical content compare unequal unless
     * their random values happen to match; because the property is transient, decoding runs its
     * initializer again.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExerciseResponse) return false

        if (exercise != other.exercise) return false
        if (deck != other.deck) return false
        if (rewards != other.rewards) return false
        if (random != other.random) return false

        return true
    }

    /**
     * Combines the same four fields that equals checks, so equal instances hash equally; null
     * rewards add 0.
     */
    override fun hashCode(): Int {
        var result = exercise.hashCode()
        result = 31 * result + deck.hashCode()
        result = 31 * result + (rewards?.hashCode() ?: 0)
        result = 31 * result + random.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExerciseResponse(exercise=$exercise, deck=$deck, rewards=$rewards, random=$random)"
    }
}
