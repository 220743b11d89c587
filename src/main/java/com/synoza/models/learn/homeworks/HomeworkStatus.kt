/*
 * Decoded by constant name. Each status carries the string and colour resources it is shown with,
 * so a status needs no separate mapping to its label or colour.
 */
package com.synoza.models.learn.homeworks

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.studyless.R
import kotlinx.serialization.Serializable

/**
 * A homework's status, with the text and colour it is shown with.
 */
@Serializable
enum class HomeworkStatus(@StringRes val textRes: Int, @ColorRes val colorRes: Int) {
    /** Given, not sent yet. */
    PENDING(R.string.homework_status_pending, R.color.homework_status_pending),
    /** Sent, waiting for the teacher. */
    SENT(R.string.homework_status_sent, R.color.homework_status_sent),
    /**
     * Accepted by the teacher.
     */
    APPROVED(R.string.homework_status_approved, R.color.homework_status_approved),
    /** Sent back by the teacher to be done again. */
    REJECTED(R.string.homework_status_rejected, R.color.homework_status_rejected),
}
