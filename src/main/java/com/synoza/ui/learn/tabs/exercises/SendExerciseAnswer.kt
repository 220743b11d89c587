package com.synoza.ui.learn.tabs.exercises

import app.data.ActionViewModel
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.exercises.BaseExercisePatchData

/**
 * Requires exerciseId to be set; every answer sent carries the current attempt count.
 */
suspend fun TabExercisesViewModel.sendExerciseAnswer(
    passedExercise: Boolean,
    passedExam: Boolean,
    patch: BaseExercisePatchData?,
) = ActionViewModel.component.updateExercise(
    deckId = deckId,
    exerciseId = exerciseId.value!!,
    request = ResourceSendRequest(
        learned = passedExercise,
        skip = passedExam,
        attempt = attemptCount.value,
        payload = patch,
    )
)
