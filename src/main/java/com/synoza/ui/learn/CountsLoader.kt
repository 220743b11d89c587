/*
 * Suspending loader that fetches counts through ActionViewModel.component and returns them
 * untyped.
 */
package com.synoza.ui.learn

import app.data.ActionViewModel

class CountsLoader(
    private val screen: LearnScreen
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ActionViewModel.component.getCounts()
    }
}
