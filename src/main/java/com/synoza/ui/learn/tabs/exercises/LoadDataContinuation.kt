/*
 * Loads the tab's exercise through callApi and wraps the response in Data for the view model.
 */
package com.synoza.ui.learn.tabs.exercises

import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineScope
import app.data.ActionViewModel.Companion.component
import kotlinx.coroutines.async

internal class LoadDataContinuation(
	private val model: TabExercisesViewModel,
) {
	suspend fun run(scope: CoroutineScope): TabExercisesViewModel.Data {
		val id = model.exerciseId.value
		val deferred = scope.async {
			callApi {
				// A null id falls back to a random exercise from the same deck.
				if (id != null) {
					component.getExercise(id, model.deckId)
				} else {
					component.getRandomExercise(model.deckId)
				}
			}
		}

		return TabExercisesViewModel.Data(
			response = deferred.await(),
		)
	}
}
