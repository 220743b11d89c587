/*
 * Loads the dictionary tab's user info, counts and word list, and bundles them into one Data
 * value.
 */
package com.synoza.ui.main.tabs.dictionary

import com.synoza.api.callApi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.data.ActionViewModel.Companion.component

// User info, counts and the word list are requested in parallel
suspend fun DictionaryTabViewModel.loadData(): DictionaryTabViewModel.Data = coroutineScope {
    val userInfo = async {
        callApi { component.getUserInfo() }
    }
    val counts = async {
        callApi { component.getCounts() }
    }
    val words = async {
        callApi { component.getWordList() }
    }
    // Awaiting inside coroutineScope means a failure in any request cancels the other two and is
    // rethrown from loadData.
    return@coroutineScope DictionaryTabViewModel.Data(
        userInfo = userInfo.await(),
        counts = counts.await(),
        words = words.await()
    )
}
