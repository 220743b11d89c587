/*
 * Turns Firebase Cloud Messaging pushes into system notifications and forwards refreshed push
 * tokens. Every message needs "type" and "data" entries in its data map. Apart from TEST, it also
 * needs a "userId" that matches the signed-in user in AppPrefs, and that user must have a
 * non-empty auth token. Each handled type decodes its JSON through App.ServiceLocator's shared
 * JSON instance and builds a NotificationCompat notification on its channel from
 * NotificationChannelSpec. The notification is posted under a per-type tag with the item id, and a
 * tap opens MainActivity through createContentIntent. News is cached first, then its image goes
 * through Glide, and the companion's showNewsNotification builds the news notification from a
 * bitmap that may be null.
 */
package com.synoza.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.parseAsHtml
import app.common.FirebaseTokenSender
import app.config.NotificationChannelSpec
import app.data2.FileLogger
import app.data2.NewsStore
import app.ui.util.getColorCompat
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synoza.App
import com.synoza.models.EventFromFbMessage
import com.synoza.models.learn.homeworks.HomeworkType
import com.synoza.models.News
import com.synoza.models.Payment
import com.synoza.models.TestNotification
import com.synoza.models.notifications.HomeworkNotification
import com.synoza.models.notifications.HomeworkTodoNotification
import com.synoza.ui.MainActivity
import com.studyless.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.log.AppLog
import notifications.NewsNotificationTarget
import push.NotificationType
import java.text.SimpleDateFormat
import java.util.Locale
import app.data2.AppPrefs

/**
 * Lint's notification-permission checks are silenced for the whole class; at runtime, posting is
 * gated only by the areNotificationsEnabled check in onMessageReceived.
 */
@SuppressLint("MissingPermission", "NotificationPermission")
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Rebuilds the service context with the language from AppPrefs, so every getString and resource
     * lookup below follows the app language, not the device one.
     */
    public override fun attachBaseContext(base: Context) {
        // A copy is made so that setLocale changes only the new context and leaves the base
        // context's Configuration as it was.
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(Locale(AppPrefs.language.languageTag))
        val newContext = base.createConfigurationContext(configuration)
        super.attachBaseContext(newContext)
    }

    /**
     * FCM calls this when it dropped pending messages on its side; they are only logged here, and
     * nothing is fetched again.
     */
    override fun onDeletedMessages() {
        FileLogger.log("MyFirebaseMessagingService.onDeletedMessages was called")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Gives a readable form of the optional notification block for the log, or "null" when the
        // push carries only data.
        val notificationLog = message.notification?.let { "Notification(title=${it.title}, body=${it.body})" } ?: "null"
        FileLogger.log("MyFirebaseMessagingService.onMessageReceived: data=${message.data} notification=$notificationLog")
        // Messages without a "type" or a "data" entry end here silently, after the log line; for
        // example, data={type=news} alone shows nothing.
        val type = message.data["type"] ?: return
        val jsonData = message.data["data"] ?: return
        // The incoming type is upper-cased with Locale.ROOT before matching, so "event" and
        // "EVENT" both map to EVENT and device locale casing rules cannot interfere. Any string
        // with no match becomes UNKNOWN.
        val dataType = NotificationType.values().find { it.name == type.uppercase(Locale.ROOT) }
            ?: NotificationType.UNKNOWN
        val notificationManager = NotificationManagerCompat.from(this)
        // This check runs before any decoding, so when the user has turned notifications off,
        // nothing is shown and news is not cached either.
        val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
        if (!areNotificationsEnabled) {
            return
        }

        // TEST is handled before the user check, so it needs no userId and shows even when no one
        // is signed in.
        if (dataType == NotificationType.TEST) {
            val testNotification = App.ServiceLocator.json()
                .decodeFromString(TestNotification.serializer(), jsonData)
            // Both formats use the app language locale; in English, a push at 14:30 on 5 March
            // gives "05 Mar" and "14:30" for the title.
            val dateFormat = SimpleDateFormat("dd MMM", AppPrefs.language.locale)
            val timeFormat = SimpleDateFormat("HH:mm", AppPrefs.language.locale)
            val title = getString(
                R.string.notification_event_description,
                dateFormat.format(System.currentTimeMillis()),
                timeFormat.format(System.currentTimeMillis())
            )
            val builder =
                NotificationCompat.Builder(this, NotificationChannelSpec.EVENTS.channelId)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(getColorCompat(R.color.colorCompany))
                    .setContentTitle(title)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(testNotification.name))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
            // The fixed tag and id 0 mean each new test push replaces the previous test
            // notification rather than stacking.
            NotificationManagerCompat.from(this)
                .notify("TEST", 0, builder.build())
            FileLogger.log("MyFirebaseMessagingService.showTestNotification: done")
            return
        }

        // A missing or non-numeric userId such as "12a" drops the message, because toIntOrNull
        // returns null.
        val userIdStr = message.data["userId"] ?: return
        val userId = userIdStr.toIntOrNull() ?: return
        // Reports only whether an auth token exists, never its value.
        FileLogger.log("MyFirebaseMessagingService.onMessageReceived: Preferences: authToken: ${if (AppPrefs.authToken.isEmpty()) "<empty>" else "<hidden>"}, userId: ${AppPrefs.userId}")
        // Shows the message only to the signed-in account it was addressed to; a signed-out device
        // (empty token) or a different user id gets nothing.
        if (AppPrefs.authToken.isEmpty() || AppPrefs.userId != userId) {
            return
        }

        // TEST never reaches this when because it returned above, so its branch below is empty
        // like DELETED_COMMENT.
        when (dataType) {
            NotificationType.NEWS -> {
                // Saved to NewsStore before the image request, so the news is cached even if the
                // image never loads.
                val news = App.ServiceLocator.json().decodeFromString(News.serializer(), jsonData)
                // cache
                NewsStore.save(news)
                val widthPixels = resources.displayMetrics.widthPixels
                val heightPixels = resources.displayMetrics.heightPixels
                // The Glide load is asynchronous. This branch returns at once, and the target is
                // handed this service, the news and the screen size in pixels.
                Glide.with(this)
                    .asBitmap()
                    .fitCenter()
                    .load(news.image.url)
                    .into(NewsNotificationTarget(this, news, widthPixels, heightPixels))
                // Logged when the image request starts, not when a notification appears.
                FileLogger.log("MyFirebaseMessagingService.showNewsNotification: done")
                return
            }
            NotificationType.EVENT -> {
                // The single event.date supplies both the day text and the time text of the
                // description.
                val event = App.ServiceLocator.json().decodeFromString(EventFromFbMessage.serializer(), jsonData)
                val dateFormat = SimpleDateFormat("dd MMM", AppPrefs.language.locale)
                val timeFormat = SimpleDateFormat("HH:mm", AppPrefs.language.locale)
                val title = getString(
                    R.string.notification_event_title,
                    event.name
                )
                val description = getString(
                    R.string.notification_event_description,
                    dateFormat.format(event.date),
                    timeFormat.format(event.date)
                )
                // SINGLE_TOP lets a MainActivity already on top receive the intent instead of
                // stacking a new copy; the action and the "eventId" extra tell it what to open.
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.action = NotificationChannelSpec.EVENTS.actionName
                intent.putExtra("eventId", event.id)
                // The event id is the request code, so taps on notifications for different events
                // keep their own extras.
                val pendingIntent = createContentIntent(intent, event.id)
                val builder =
                    NotificationCompat.Builder(this, NotificationChannelSpec.EVENTS.channelId)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setColor(getColorCompat(R.color.colorCompany))
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                // The website button is added only when a meeting link exists. Its PendingIntent
                // uses request code 0, but the link's Uri is part of the intent, so different
                // links give different PendingIntents.
                if (event.meetingUrl.isNotEmpty()) {
                    val browserPendingIntent =
                        PendingIntent.getActivity(
                            this,
                            0,
                            Intent(Intent.ACTION_VIEW, Uri.parse(event.meetingUrl)),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    // Icon 0 adds the action with no icon.
                    builder.addAction(
                        0,
                        getString(R.string.notification_go_to_website),
                        browserPendingIntent
                    )
                }
                // The tag plus the event id means a repeated push for the same event replaces its
                // notification, while an event and a payment with equal ids stay separate.
                NotificationManagerCompat.from(this)
                    .notify("EVENT", event.id, builder.build())
                FileLogger.log("MyFirebaseMessagingService.showEventNotification: done")
                return
            }
            NotificationType.PAYMENT -> {
                val payment = App.ServiceLocator.json().decodeFromString(Payment.serializer(), jsonData)
                val dateFormat = SimpleDateFormat("dd MMM", AppPrefs.language.locale)
                val title = getString(
                    R.string.notification_payment_title,
                    payment.name
                )
                // Whole hryvnia prices drop their decimals. For example, price 150.0 with currency
                // "uah" gives "150 UAH", while the same price in "usd", or 150.5 in "uah", goes
                // through format(2). The check is case-sensitive, so "UAH" takes the format(2)
                // path.
                val description = getString(
                    R.string.notification_payment_description,
                    "${
                        if (payment.currency == "uah" && payment.price % 1f == 0f) {
                            payment.price.toInt().toString()
                        } else {
                            payment.price.format(2)
                        }
                    } ${payment.currency.uppercase(Locale.ROOT)}",
                    dateFormat.format(payment.untilDate)
                )
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.action = NotificationChannelSpec.PAYMENTS.actionName
                intent.putExtra("paymentId", payment.id)
                // The payment id serves as the request code, so each payment's tap intent keeps
                // its own "paymentId".
                val pendingIntent = createContentIntent(intent, payment.id)
                val builder =
                    NotificationCompat.Builder(this, NotificationChannelSpec.PAYMENTS.channelId)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setColor(getColorCompat(R.color.colorCompany))
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                NotificationManagerCompat.from(this)
                    .notify("PAYMENT", payment.id, builder.build())
                FileLogger.log("MyFirebaseMessagingService.showPaymentNotification: done")
                return
            }
            NotificationType.HOMEWORK -> {
                val notification = App.ServiceLocator.json().decodeFromString(HomeworkNotification.serializer(), jsonData)
                // Only EXERCISE and HOMEWORK_TODO homework types get text; any other type still
                // posts a notification, with an empty title and body. A missing deck puts an empty
                // string into the exercise title.
                val title = when (notification.homework.type) {
                    HomeworkType.EXERCISE -> getString(
                        R.string.notification_homework_title_exercise,
                        notification.deck?.title ?: "", getString(notification.homework.subject.titleRes)
                    )
                    HomeworkType.HOMEWORK_TODO -> getString(
                        R.string.notification_homework_title_homework_todo,
                        getString(notification.homework.subject.titleRes)
                    )
                    else -> ""
                }
                // The resource strings are parsed as HTML so their markup renders as styled text.
                // The branches mix Spanned and String, which BigTextStyle accepts as CharSequence.
                val description = when (notification.homework.type) {
                    HomeworkType.EXERCISE ->
                        getString(R.string.notification_homework_description_exercise, notification.user.name)
                            .parseAsHtml(HtmlCompat.FROM_HTML_MODE_COMPACT)
                    HomeworkType.HOMEWORK_TODO ->
                        getString(R.string.notification_homework_description_homework_todo, notification.user.name)
                            .parseAsHtml(HtmlCompat.FROM_HTML_MODE_COMPACT)
                    else -> ""
                }
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.action = NotificationChannelSpec.HOMEWORK.actionName
                intent.putExtra("homeworkId", notification.homework.id)
                // This uses homework.id both as the request code and as the notification id below.
                val pendingIntent = createContentIntent(intent, notification.homework.id)
                val builder =
                    NotificationCompat.Builder(this, NotificationChannelSpec.HOMEWORK.channelId)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setColor(getColorCompat(R.color.colorCompany))
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                NotificationManagerCompat.from(this)
                    .notify("HOMEWORK", notification.homework.id, builder.build())
                FileLogger.log("MyFirebaseMessagingService.showHomeworkNotification: done")
                return
            }
            NotificationType.HOMEWORK_TODO -> {
                val notification = App.ServiceLocator.json().decodeFromString(HomeworkTodoNotification.serializer(), jsonData)
                val title = getString(R.string.notification_homework_todo_title)
                val description = getString(R.string.notification_homework_todo_description, notification.item.title)
                    .parseAsHtml(HtmlCompat.FROM_HTML_MODE_COMPACT)
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.action = NotificationChannelSpec.HOMEWORK_TODO.actionName
                // The extra and the request code use the notification's own id, not the item's.
                intent.putExtra("homeworkTodoId", notification.id)
                val pendingIntent = createContentIntent(intent, notification.id)
                val builder =
                    NotificationCompat.Builder(this, NotificationChannelSpec.HOMEWORK_TODO.channelId)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setColor(getColorCompat(R.color.colorCompany))
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                NotificationManagerCompat.from(this)
                    .notify("HOMEWORK_TODO", notification.id, builder.build())
                FileLogger.log("MyFirebaseMessagingService.showHomeworkTodoNotification: done")
                return
            }
            // Deleted-comment pushes pass the user check but produce no notification.
            NotificationType.DELETED_COMMENT -> {
                // ignore
            }
            NotificationType.UNKNOWN -> {
                // Unknown types go to AppLog, not FileLogger. A message with a missing or
                // mismatched userId returns earlier and is never logged here.
                AppLog.log("MyFirebaseMessagingService: got an unknown message type: $type")
            }
            NotificationType.TEST -> {
                // ignore
            }
        }
    }

    override fun onNewToken(token: String) {
        // Cancelling the previous scope stops any upload still running for an older token, so only
        // the newest token's send keeps going.
        tokenScope?.cancel()
        // MainScope runs the send on the main dispatcher. The scope is kept in the companion, so
        // the next onNewToken can cancel it even from another service instance.
        val scope = MainScope()
        scope.launch {
            FirebaseTokenSender(token)()
        }
        tokenScope = scope
    }

    companion object {

        /**
         * Held in the companion, so it is shared by every instance of the service within the
         * process.
         */
        private var tokenScope: CoroutineScope? = null

        /**
         * JvmStatic makes it callable as a static method from Java. With a bitmap, the picture
         * becomes both the large icon and the expanded image, and the news content becomes the
         * summary. With null, the notification falls back to expanded text of the content.
         */
        @JvmStatic
        fun showNewsNotification(
            service: MyFirebaseMessagingService,
            news: News,
            bitmap: Bitmap?
        ) {
            val title = service.getString(R.string.notification_news_title, news.name)
            val intent = Intent(service, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.action = NotificationChannelSpec.NEWS.actionName
            intent.putExtra("newsId", news.id)
            val pendingIntent = service.createContentIntent(intent, news.id)
            val builder = NotificationCompat.Builder(service, NotificationChannelSpec.NEWS.channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(service.getColorCompat(R.color.colorCompany))
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            if (bitmap != null) {
                builder.setLargeIcon(bitmap)
                builder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(news.content)
                )
            } else {
                builder.setStyle(
                    NotificationCompat.BigTextStyle().bigText(news.content)
                )
            }
            // As for events, the website button appears only when the news has a link, and its
            // intent differs from others by its Uri.
            if (news.url.isNotEmpty()) {
                val browserPendingIntent =
                    PendingIntent.getActivity(
                        service,
                        0,
                        Intent(Intent.ACTION_VIEW, Uri.parse(news.url)),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                builder.addAction(
                    0,
                    service.getString(R.string.notification_go_to_website),
                    browserPendingIntent
                )
            }
            // The "NEWS" tag with the news id replaces an earlier notification for the same news
            // item.
            NotificationManagerCompat.from(service)
                .notify("NEWS", news.id, builder.build())
            FileLogger.log("MyFirebaseMessagingService.showNewsNotification.showNotification: done")
        }
    }

    /**
     * PendingIntents are matched by intent action, data and component plus the request code, but
     * not by extras. Passing the item id as the code keeps the intents for event 7 and event 9
     * apart. FLAG_UPDATE_CURRENT makes a second push for event 7 refresh the extras of its
     * existing PendingIntent. FLAG_IMMUTABLE sets the mutability that newer Android versions
     * require.
     */
    fun createContentIntent(intent: Intent, requestCode: Int): PendingIntent {
        return PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
                .or(PendingIntent.FLAG_IMMUTABLE)
        )
    }
}
