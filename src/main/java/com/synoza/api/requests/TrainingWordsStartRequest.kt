package com.synoza.api.requests

import kotlinx.serialization.Serializable

/**
 * The branches picked in the start dialog.
 */
@Serializable
data class TrainingWordsStartRequest(val branchIds: List<Int>)
