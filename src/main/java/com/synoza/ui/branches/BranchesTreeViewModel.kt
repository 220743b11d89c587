package com.synoza.ui.branches

import com.synoza.models.Level
import com.synoza.models.UserInfo
import com.synoza.models.branchesTree.Branch

/**
 * The branches tree's view model; here only its data, which the missions tree reads to find a
 * task's exercise in the opened decks.
 */
class BranchesTreeViewModel {

    data class Data(
        val levels: List<Level>,
        val allBranches: List<Branch>,
        val level: Level?,
        val branches: List<Branch>,
        val userInfo: UserInfo?,
    )
}
