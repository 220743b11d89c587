/*
 * On each call, launches AfterLargeEndCoroutine in the screen's scope and passes it the showLarge
 * flag and onDone unchanged.
 */
package com.synoza.ui.learn

import scopes.scopeOf

class RewardDialogAction(
    private val screen: LearnScreen,
    private val showLarge: Boolean,
    private val onDone: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        screen.scopeOf().launch(AfterLargeEndCoroutine(showLarge, screen, onDone))
    }
}
