/*
 * Dispatches a no-op action to the learn screen when enabled; when disabled, invoking it does
 * nothing.
 */
package com.synoza.ui.learn.tabs.exercises

import app.learn.listeners.NoOpAction

internal class SetEnabledLambda(
	private val enabled: Boolean,
	private val fragment: TabExercisesFragment,
) : () -> Unit {
	override fun invoke() {
		if (enabled) {
			fragment.learnScreen.dispatch(NoOpAction.INSTANCE)
		}
	}
}
