package com.synoza.ui.learn.tabs.exercises

import app.data.ActionViewModel

/**
 * Requires exerciseId to be set; the !! throws while it is null.
 */
suspend fun TabExercisesViewModel.fetchPreviousExercise() =
    ActionViewModel.component.getPreviousExercise(exerciseId.value!!, deckId)
