/*
 * Redraws the exercise and exam status from the new data, then plays a circular reveal over the
 * root view.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import scopes.scopeOf

internal class RedrawExerciseLauncher(
	private val fragment: TabExercisesFragment,
	private val data: TabExercisesViewModel.Data,
	private val previousData: TabExercisesViewModel.Data,
) : () -> Unit {
	override fun invoke() {
		fragment.scopeOf().launch {
			fragment.drawExercise(data.response.deck, data.response.exercise)
			fragment.drawExamStatus(data)
			fragment.startCircularReveal(fragment.binding.root) {
				// Runs once the reveal finishes: hides the interceptor, then passes old and new
				// data on.
				fragment.binding.viewInterceptor.visibility = View.GONE
				fragment.scopeOf().launch(RedrawExerciseContinuation(fragment, previousData, data))
			}
		}
	}
}
