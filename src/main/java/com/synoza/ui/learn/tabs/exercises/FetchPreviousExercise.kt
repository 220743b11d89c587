package com.synoza.ui.learn.tabs.exercises

import app.data.ActionViewModel

/**
 * Requires deckId to be set; the !! throws while it is null.
 */
suspend fun TabExercisesViewModel.FetchPreviousExercise() =
    ActionViewModel.getComponent().getPreviousExercise(deckId.value!!, exerciseId)
