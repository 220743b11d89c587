/*
 * Describes a notification channel with string resources for its user-visible name and
 * description, plus a channel id and an action name. The companion defines five fixed specs, and
 * SUPPORTED lists all of them in the order EVENTS, PAYMENTS, NEWS, HOMEWORK, HOMEWORK_TODO, which
 * is the order seen by any code that iterates it. Two specs are equal only when all four fields
 * match, and hashCode combines the same four fields.
 */
package app.config

import com.studyless.R

class NotificationChannelSpec(
    val nameRes: Int,
    val descriptionRes: Int,
    val channelId: String,
    val actionName: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationChannelSpec) return false

        if (nameRes != other.nameRes) return false
        if (descriptionRes != other.descriptionRes) return false
        if (channelId != other.channelId) return false
        if (actionName != other.actionName) return false

        return true
    }

    override fun hashCode(): Int {
        // Int.hashCode() is the value itself, so nameRes enters the 31-multiplier chain unchanged,
        // just like descriptionRes on the next line.
        var result = nameRes.hashCode()
        result = 31 * result + descriptionRes
        result = 31 * result + channelId.hashCode()
        result = 31 * result + actionName.hashCode()
        return result
    }

    /**
     * The text shows the resource ids as raw integers, not the resolved strings.
     */
    override fun toString(): String {
        return "MyNotification(nameRes=$nameRes, descriptionRes=$descriptionRes, channelId=$channelId, actionName=$actionName)"
    }

    companion object {
        /**
         * Each channelId and actionName differs across the five specs, so either string alone
         * picks out one spec.
         */
        val EVENTS = NotificationChannelSpec(
            R.string.notification_channel_events_name,
            R.string.notification_channel_events_description,
            "CHANNEL_ID_EVENTS",
            "NOTIFICATION_ACTION_EVENT"
        )

        val PAYMENTS = NotificationChannelSpec(
            R.string.notification_channel_payments_name,
            R.string.notification_channel_payments_description,
            "CHANNEL_ID_PAYMENTS",
            "NOTIFICATION_ACTION_PAYMENT"
        )

        val NEWS = NotificationChannelSpec(
            R.string.notification_channel_news_name,
            R.string.notification_channel_news_description,
            "CHANNEL_ID_NEWS",
            "NOTIFICATION_ACTION_NEWS"
        )

        val HOMEWORK = NotificationChannelSpec(
            R.string.notification_channel_homework_name,
            R.string.notification_channel_homework_description,
            "CHANNEL_ID_HOMEWORK",
            "NOTIFICATION_ACTION_HOMEWORK"
        )

        val HOMEWORK_TODO = NotificationChannelSpec(
            R.string.notification_channel_homework_todo_name,
            R.string.notification_channel_homework_todo_description,
            "CHANNEL_ID_HOMEWORK_TODO",
            "NOTIFICATION_ACTION_HOMEWORK_TODO"
        )

        val SUPPORTED = listOf(
            EVENTS, PAYMENTS, NEWS, HOMEWORK, HOMEWORK_TODO
        )
    }
}
