/*
 * Builds the leaders screen's Data by awaiting a single fetch inside coroutineScope.
 */
package com.synoza.ui.leaders

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun LoadDataCoroutine(viewModel: LeadersScreenViewModel): LeadersScreenViewModel.Data = coroutineScope {
    // If this child fails, the scope is cancelled and the error reaches the caller.
    val leadersDeferred = async { LeadersFetchCoroutine(viewModel) }

    return@coroutineScope LeadersScreenViewModel.Data(
        leadersDeferred.await()
    )
}
