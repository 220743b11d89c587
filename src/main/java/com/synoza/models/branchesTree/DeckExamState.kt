package com.synoza.models.branchesTree

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A deck's exam as the backend sends it ("type": "exam"): its progress and status, its time in
 * minutes and, while it runs, the milliseconds left.
 */
@Serializable
@SerialName("exam")
data class DeckExamState(
    override val current: Int,
    override val total: Int,
    override val status: Status,
    override val homeworkCount: Int = 0,
    val timeLimit: Int,
    val timeLeftMillis: Long? = null,
) : DeckExam()
