package com.synoza.ui.learn.tabs.exercises

import android.view.View
import scope.ExternalLinkOpener

internal class RedrawExerciseLauncher(
	private val fragment: TabExercisesFragment,
	private val data: TabExercisesViewModel.Data,
	private val previousData: TabExercisesViewModel.Data,
) : () -> Unit {
	override fun invoke() {
		ExternalLinkOpener.scopeOf(fragment).launchTask {
			fragment.drawExercise(data.exerciseResponse.deck, data.exerciseResponse.exercise)
			fragment.drawExamStatus(data)
			// Content is drawn before the reveal; the interceptor is hidden and the continuation
			// started only after the animation ends.
			fragment.startCircularReveal(fragment.binding.root) {
				fragment.binding.viewInterceptor.visibility = View.GONE
				ExternalLinkOpener.scopeOf(fragment).launchTask(RedrawExerciseContinuation(fragment, previousData, data))
			}
		}
	}
}
