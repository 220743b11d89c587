package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * Being sealed, decoding picks the concrete subclass from the JSON class discriminator.
 */
@Serializable
sealed class DeckExam {
    /** The exam's questions answered and in all, shown as current/total. */
    abstract val current: Int
    abstract val total: Int
    abstract val status: Status
    /** Homework answers the finished exam still waits for. */
    abstract val homeworkCount: Int

    /** The order is the one the exercises tab reads by ordinal (2, 3, 4 = the finished ones). */
    enum class Status {
        NOT_STARTED, IN_PROGRESS, FINISHED_WAIT_HOMEWORK, FINISHED_PASSED, FINISHED_NOT_PASSED;

        fun isFinished() = this >= FINISHED_WAIT_HOMEWORK
    }
}
