/*
 * Decodes a checked-homework notification's payload, in which only deck may be missing.
 * Homework.type says which kind of homework the id names, and its subject, the verdict, gives the
 * title string through titleRes.
 */
package com.synoza.models.notifications

import androidx.annotation.StringRes
import com.studyless.R
import com.synoza.models.learn.homeworks.HomeworkType
import kotlinx.serialization.Serializable

/** A homework of the user checked by a teacher: the homework, its deck (exercises only) and who checked it. */
@Serializable
data class HomeworkNotification(
    val homework: Homework,
    val deck: Deck? = null,
    val user: User
) {
    /**
     * Only APPROVED or REJECTED decode as subject.
     */
    @Serializable
    data class Homework(val id: Int, val type: HomeworkType, val subject: Subject)

    /** What the check came to. */
    @Serializable
    enum class Subject(@StringRes val titleRes: Int) {
        APPROVED(R.string.notification_homework_subject_approved),
        REJECTED(R.string.notification_homework_subject_rejected)
    }

    @Serializable
    data class Deck(val title: String)

    @Serializable
    data class User(val name: String)
}
