package sb

import kotlinx.serialization.Serializable

/**
 * Base of the type-specific data of an exercise; Exercise.ExercisePolymorphicSerializer picks the
 * subclass from the exercise's type.
 */
@Serializable
abstract class ExerciseData
