/*
 * Suspending loader that fetches user info through ActionViewModel.component and returns it
 * untyped.
 */
package com.synoza.ui.learn

import app.data.ActionViewModel

class UserInfoLoader(
    private val screen: LearnScreen
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return ActionViewModel.component.getUserInfo()
    }
}
