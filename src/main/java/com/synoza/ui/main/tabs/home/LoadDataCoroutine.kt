/*
 * Loads the home tab's content by running two API calls in parallel inside one coroutineScope: the
 * start info and the reviews still to provide. If either call fails, the other is cancelled and
 * the error leaves invoke. The reviews go straight into the model's reviews flow. The start info
 * becomes a fresh HomeViewModel.Data that is returned to the caller.
 */
package com.synoza.ui.main.tabs.home

import app.data.ActionViewModel.Companion.component
import com.synoza.api.callApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class LoadDataCoroutine(private val model: HomeViewModel) {
    suspend operator fun invoke() = coroutineScope {
        val startInfoRequest = async {
            callApi {
                component.getStartInfo(
                    arrayOf(
                        "company",
                        "counts",
                        "branchesTree",
                        "events",
                        "levels",
                        "userInfo",
                        "news",
                        "missionsTree",
                    )
                )
            }
        }
        val reviewsRequest = async {
            callApi { component.getReviewsToProvide() }
        }
        val startInfo = startInfoRequest.await()
        val reviewsResponse = reviewsRequest.await()
        // The reviews are written on the main dispatcher before the data is returned, so observers
        // of the flow see them first.
        withContext(Dispatchers.Main) {
            model.reviews.value = reviewsResponse
        }
        // No level is selected at first; SelectLevelCoroutine fills selectedLevel and
        // levelBranches later.
        return@coroutineScope HomeViewModel.Data(
            levels = startInfo.levels.items,
            counts = startInfo.counts,
            branches = startInfo.branchesTree,
            leaders = startInfo.leaders,
            news = startInfo.news,
            userInfo = startInfo.userInfo,
            events = startInfo.events,
            missionsTree = startInfo.missionsTree,
            company = startInfo.company.company,
            selectedLevel = null,
            levelBranches = emptyList(),
        )
    }
}
