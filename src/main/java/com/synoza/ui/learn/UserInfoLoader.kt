package com.synoza.ui.learn

import app.ui.base.ApiRequestScope

class UserInfoLoader(
    private val screen: LearnScreen
) : suspend () -> Any? {
    /**
     * Suspends on the API user info request and returns the result untyped, as Any?.
     */
    override suspend fun invoke(): Any? {
        return ApiRequestScope.api().getUserInfo()
    }
}
