/*
 * Builds the branches tree data by requesting levels and the branch tree concurrently, then
 * combining both results with the stored user info.
 */
package com.synoza.ui.branches

import app.data.ActionViewModel.Companion.component
import app.data2.AppPrefs
import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadData(): BranchesTreeViewModel.Data {
	val levelsDef = async { callApi { component.getLevels() } }
	val branchesDef = async { callApi { component.getBranchesTree() } }
	// Both requests already run in parallel, so awaiting levels first does not delay the branches
	// request.
	val levelsData = levelsDef.await()
	val branchesData = branchesDef.await()
	val info = AppPrefs.userInfoStore.value
	return BranchesTreeViewModel.Data(levelsData.items, branchesData, null, emptyList(), info)
}
