/*
 * Roughly once a second, while the scope is active, adds measureTick's result to the shared
 * stopwatch ref. Cancellation is caught, so the function returns normally after one last
 * measureTick call.
 */
package com.synoza.ui.training

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref

internal suspend fun TrainingScreenViewModel.launchStopwatchJob(scope: CoroutineScope, stopwatch: Ref.LongRef) {
    try {
        while (scope.isActive) {
            delay(1000)
            val tick = measureTick(stopwatch)
            stopwatch.element += tick
        }
    } catch (e: CancellationException) {
        // One last measurement once the job is cancelled
        measureTick(stopwatch)
    }
}
