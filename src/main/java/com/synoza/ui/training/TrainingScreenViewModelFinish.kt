/*
 * Reports a finished training to the API with the training id, the duration from its counters and
 * the word results; any failure of the call reaches the caller.
 */
package com.synoza.ui.training

import com.synoza.App
import com.synoza.api.requests.TrainingWordsFinishRequest

internal suspend fun TrainingScreenViewModel.finishTraining(data: TrainingScreenViewModel.Data) {
    App.ServiceLocator.appInstance().apiService
        .finishTrainingWords(
            data.trainingId,
            TrainingWordsFinishRequest(
                duration = data.counters.duration,
                results = data.words,
            )
        )
}
