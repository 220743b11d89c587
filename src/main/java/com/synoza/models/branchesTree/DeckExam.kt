package com.synoza.models.branchesTree

import kotlinx.serialization.SerialName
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

    /** Minutes the exam's exercises may take. */
    abstract val timeLimit: Int
    /** Why the exam can't be taken now; null when it can. */
    abstract val blockReason: String?
    /** What unlocks a locked exam; null when it needs no unlocking. */
    abstract val unlockInfo: String?

    /** A deck's exam as the backend sends it ("type": "exam"); while it runs, the milliseconds left. */
    @Serializable
    @SerialName("exam")
    data class Exam(
        override val current: Int,
        override val total: Int,
        override val status: Status,
        override val homeworkCount: Int = 0,
        override val timeLimit: Int,
        override val blockReason: String? = null,
        override val unlockInfo: String? = null,
        val timeLeftMillis: Long? = null,
    ) : DeckExam()
}
