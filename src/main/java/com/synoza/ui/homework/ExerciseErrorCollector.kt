/*
 * Suspends while it collects sendErrorMessages, showing each message through
 * DialogMessageCollector.
 */
package com.synoza.ui.homework

class ExerciseErrorCollector(private val fragment: HomeworkEditFragment) {
    suspend fun collectErrors() {
        fragment.tabExercisesViewModel.value.sendErrorMessages.collect(DialogMessageCollector(fragment))
    }
}
