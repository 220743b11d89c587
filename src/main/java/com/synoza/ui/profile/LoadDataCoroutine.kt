package com.synoza.ui.profile

import app.data.ActionViewModel.Companion.component
import com.synoza.api.callApi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Loads company, user info and counts in parallel and combines them into the screen data.
internal suspend fun ProfileScreenViewModel.loadDataCoroutine(): ProfileScreenViewModel.Data {
    // If any call throws, coroutineScope cancels the other two and rethrows.
    return coroutineScope {
        val company = async {
            callApi { component.getCompany() }
        }
        val userInfo = async {
            callApi { component.getUserInfo() }
        }
        val counts = async {
            callApi { component.getCounts() }
        }
        // All three requests already run concurrently, so awaiting in order only waits for the
        // slowest.
        return@coroutineScope ProfileScreenViewModel.Data(company.await(), userInfo.await(), counts.await())
    }
}
