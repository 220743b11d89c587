package com.synoza.ui.learn.tabs.exercises

import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineScope
import services.getComponent

internal class LoadDataContinuation(
	private val model: TabExercisesViewModel,
) {
	suspend fun run(scope: CoroutineScope): TabExercisesViewModel.Data {
		// Read once before the request; a null id fetches a random exercise from the same deck
		// instead.
		val id = model.exerciseId.value
		val deferred = androidx.activity.h0_2.f(scope) {
			callApi {
				if (id != null) {
					getComponent().getExercise(id, model.deckId)
				} else {
					getComponent().getRandomExercise(model.deckId)
				}
			}
		}

		return TabExercisesViewModel.Data(
			exerciseResponse = deferred.await(),
		)
	}
}
