/*
 * Loads the branches tree and narrows it to the level of one selected branch. The selected id
 * lives in SavedStateHandle, so selectBranch stores it first, and a reload reads it back and keeps
 * the choice.
 */
package com.synoza.ui.branches

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.data.DataViewModel
import com.synoza.models.Level
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch
import com.synoza.ui.branches.loadData as loadBranchesTree
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The branches tree: the branches of one level, one of them selected (the screen's
 * ARG_SELECTED_BRANCH_ID at first), whose decks the screen lists.
 */
class BranchesTreeViewModel(private val state: SavedStateHandle) : DataViewModel<BranchesTreeViewModel.Data>() {

    data class Data(
        val levels: List<Level>,
        val allBranches: List<Branch>,
        val level: Level?,
        val branches: List<Branch>,
        val userInfo: UserInfo?,
    )

    override suspend fun loadData(): Data =
        select(coroutineScope { loadBranchesTree() }, state.get<Int>(ARG_SELECTED_BRANCH_ID) ?: -1)

    /** Selects the branch at position of the level's branches. */
    fun selectBranch(position: Int) {
        val data = dataFlow.value ?: return
        val branch = data.branches.getOrNull(position) ?: return
        // Snapping to the branch already selected changes nothing.
        if (branch.selected) return
        state[ARG_SELECTED_BRANCH_ID] = branch.id
        viewModelScope.launch { emitDataWithTime(select(data, branch.id)) }
    }

    /** The branch of that id (else the first) selected, among the branches of its level. */
    private fun select(data: Data, branchId: Int): Data {
        // With branches A (id 1, level 10), B (2, 10) and C (3, 20): id 3 gives level 20 and [C
        // selected]; id 9 gives A, level 10 and [A selected, B].
        val branch = data.allBranches.firstOrNull { it.id == branchId } ?: data.allBranches.firstOrNull()
        val levelId = branch?.levelId
        return data.copy(
            level = data.levels.firstOrNull { it.id == levelId },
            branches = data.allBranches.filter { it.levelId == levelId }.map { it.copy(selected = it.id == branch?.id) },
        )
    }

    companion object {
        const val ARG_SELECTED_BRANCH_ID = "ARG_SELECTED_BRANCH_ID"
    }
}
