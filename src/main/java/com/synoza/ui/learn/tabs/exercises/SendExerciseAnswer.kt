package com.synoza.ui.learn.tabs.exercises

import app.data.ActionViewModel
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.learn.exercises.BaseExercisePatchData

/**
 * Requires deckId and attemptCount to be set; every answer sent carries the current attempt count.
 */
suspend fun TabExercisesViewModel.SendExerciseAnswer(
    passedExercise: Boolean,
    passedExam: Boolean,
    patch: BaseExercisePatchData?,
) = ActionViewModel.getComponent().updateExercise(
    deckId = deckId.value!!,
    exerciseId = exerciseId,
    body = ResourceSendRequest(
        passedExercise = passedExercise,
        passedExam = passedExam,
        attemptCount = attemptCount.value!!,
        payload = patch,
    )
)
