package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable
import sb.ExerciseData

/**
 * A letter to trace over its image: the strokes in order (tracks, each a list of [x, y] points), the dots
 * to tap (anchors), both in fractions of the image's width and height, and the stroke's width to the
 * image's (strokeRatio; -1 measures it from the image).
 */
@Serializable
data class Exercise6Data(
    val image: ApiFileUrl,
    val tracks: List<List<List<Float>>>,
    val anchors: List<List<Float>>? = null,
    val strokeRatio: Float = -1f,
) : ExerciseData()
