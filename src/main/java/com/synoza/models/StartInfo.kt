/*
 * Serializable bundle that gathers company, events, counts, branch and mission trees, levels, user
 * info, news and leaders into one decoded value.
 */
package com.synoza.models

import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.LevelsResponse
import com.synoza.models.branchesTree.Branch
import com.synoza.models.missionsTree.Mission
import kotlinx.serialization.Serializable

/**
 * Only leaders has a default (null), so input without it still decodes; any other missing field
 * makes decoding fail.
 */
@Serializable
data class StartInfo(
    val company: CompanyResponse,
    val events: List<Event>,
    val counts: Counts,
    val branchesTree: List<Branch>,
    val levels: LevelsResponse,
    val userInfo: UserInfo,
    val news: List<News>,
    val leaders: List<Leader>? = null,
    val missionsTree: List<Mission>
)
