/*
 * Feeds RemoteMessage objects straight into MyFirebaseMessagingService.onMessageReceived and reads
 * the results from Robolectric's shadow NotificationManager. Each notification there is looked up
 * by a tag and by the id from its payload. receive builds a message with type, data and an
 * optional userId. signIn runs before each test and stores a session for user 1, so messages that
 * use the default userId are accepted. The tests check the title, text, channel and actions for
 * each type, where a tap's intent leads inside MainActivity, and the cases where nothing is posted
 * or stored.
 */
package com.synoza.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.data2.NewsStore
import com.google.firebase.messaging.RemoteMessage
import com.studyless.R
import com.synoza.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner

/** Push messages as Firebase hands them to the app's messaging service, their notifications and their taps. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the notification manager's shadow afresh.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Each payload's id becomes its notification's id, as the lookups below show: 11, 21, 31, 51
     * and 41.
     */
    private val newsJson = """{"id":11,"name":"Open day","content":"Come and see the academy","image":{"name":"n.png","url":"http://127.0.0.1:9/n.png"},"url":"https://academy.example/open-day"}"""
    private val eventJson = """{"id":21,"name":"Grammar club","date":1767225600000,"meetingUrl":"https://meet.example/club"}"""
    /**
     * The homework's subject APPROVED and type EXERCISE show up as the end of the title and the
     * last word of the text.
     */
    private val homeworkJson = """{"homework":{"id":31,"type":"EXERCISE","subject":"APPROVED"},"deck":{"title":"Past tense"},"user":{"name":"Iryna"}}"""
    private val paymentJson = """{"id":51,"createdAt":1767268800000,"name":"Grammar club","type":"EVENT","typeId":21,"currency":"uah","price":200,"untilDate":1767268800000,"status":"PAID","statusDate":1767268800000}"""
    private val homeworkTodoJson = """{"id":41,"item":{"title":"Essay about summer"}}"""

    @Before
    fun signIn() {
        // User 1 matches the default userId of receive, so messages are accepted unless a test
        // says otherwise.
        signIn(userId = 1)
    }

    private fun signIn(userId: Int) {
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-1").putInt("user_id", userId).putInt("subject_id", 1).commit()
    }

    private fun receive(type: String, data: String, userId: String? = "1") {
        val message = RemoteMessage.Builder("1234@fcm.googleapis.com")
            .addData("type", type).addData("data", data)
        // A null userId leaves the key out of the message altogether.
        if (userId != null) message.addData("userId", userId)
        // Each call sets up a new service instance and hands it the built message.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message.build())
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /**
     * The body is read from the big-text extra, which is where these tests expect it.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()

    /**
     * The intent saved in the notification's PendingIntent is what a tap would send.
     */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    /**
     * The back stack entry carries both the destination and its arguments. !! fails if the stack
     * is empty.
     */
    private fun MainActivity.destination() = navHostFragment.navController.currentBackStackEntry!!

    @Test
    fun eachMessagePostsItsNotificationOnItsChannelAndStoresTheNews() {
        AppRunner.launch()
        receive("news", newsJson)
        receive("EVENT", eventJson)
        receive("homework", homeworkJson)
        receive("homework_todo", homeworkTodoJson)
        receive("payment", paymentJson)
        // The news waits for its image; there is none to be had, so it comes with its text.
        AppRunner.settle(realMillis = 3000) { notifications.getNotification("NEWS", 11) != null }

        val news = notifications.getNotification("NEWS", 11)
        assertEquals("CHANNEL_ID_NEWS", news.channelId)
        assertEquals("News: Open day", news.title())
        assertEquals("Come and see the academy", news.text())
        assertEquals("Go to website", news.actions.single().title)
        // Of the five messages, only the news is kept in NewsStore's cache.
        assertEquals(listOf(11), NewsStore.newsCache.readFromCache(false)!!.map { it.id })

        val event = notifications.getNotification("EVENT", 21)
        assertEquals("CHANNEL_ID_EVENTS", event.channelId)
        assertEquals("Event: Grammar club", event.title())
        // The pattern leaves the hour open and fixes only the day and the full hour. The text is
        // passed as the failure message so a mismatch shows it.
        assertTrue(event.text(), event.text().matches(Regex("01 Jan at \\d\\d:00")))

        val homework = notifications.getNotification("HOMEWORK", 31)
        assertEquals("CHANNEL_ID_HOMEWORK", homework.channelId)
        assertEquals("Past tense: approved", homework.title())
        assertEquals("Iryna checked your answer to the exercise", homework.text())

        val todo = notifications.getNotification("HOMEWORK_TODO", 41)
        assertEquals("CHANNEL_ID_HOMEWORK_TODO", todo.channelId)
        assertEquals("New homework to do", todo.title())
        assertEquals("Essay about summer is waiting for your answer", todo.text())

        val payment = notifications.getNotification("PAYMENT", 51)
        assertEquals("CHANNEL_ID_PAYMENTS", payment.channelId)
        assertEquals("Payment: Grammar club", payment.title())
        // Price 200 and currency uah appear as 200 UAH, followed by the untilDate as day and
        // month.
        assertEquals("200 UAH, paid until 01 Jan", payment.text())
    }

    @Test
    fun aTapOpensTheScreenTheNotificationIsAbout() {
        // No activity is running when the event message arrives, so its tap has to start the app.
        receive("event", eventJson)
        // The app is not running: the tap starts it, and the launch screen hands the intent on.
        val controller = AppRunner.launch(notifications.getNotification("EVENT", 21).tap())
        val activity = controller.get()
        AppRunner.settle(realMillis = 5000) { activity.destination().destination.id == R.id.eventDetailsScreen }
        assertEquals(R.id.eventDetailsScreen, activity.destination().destination.id)
        assertEquals(21, activity.destination().arguments!!.getInt("eventId"))

        // The app is running: the tap comes as a new intent.
        receive("homework", homeworkJson)
        // newIntent delivers the tap to the activity that is already running.
        controller.newIntent(notifications.getNotification("HOMEWORK", 31).tap())
        AppRunner.settle(realMillis = 200)
        assertEquals(R.id.homeworkScreen, activity.destination().destination.id)
        assertEquals(31, activity.destination().arguments!!.getInt("homeworkId"))

        receive("homework_todo", homeworkTodoJson)
        controller.newIntent(notifications.getNotification("HOMEWORK_TODO", 41).tap())
        AppRunner.settle(realMillis = 200)
        assertEquals(R.id.homeworkTodoScreen, activity.destination().destination.id)
        assertEquals(41, activity.destination().arguments!!.getInt("homeworkTodoId"))

        receive("news", newsJson)
        // The news notification appears only after its image attempt, so it is waited for before
        // the tap.
        AppRunner.settle(realMillis = 3000) { notifications.getNotification("NEWS", 11) != null }
        controller.newIntent(notifications.getNotification("NEWS", 11).tap())
        AppRunner.settle(realMillis = 200)
        assertEquals(R.id.mainScreen, activity.destination().destination.id)
        // The main screen starts the back stack anew.
        assertNull(activity.navHostFragment.navController.previousBackStackEntry)
    }

    @Test
    fun otherIntentsAreLeftToTheLaunchScreen() {
        val activity = AppRunner.launch().get()
        // handleIntent returns false for an intent that is not a notification tap, and for null.
        assertFalse(activity.handleIntent(Intent(Intent.ACTION_MAIN)))
        assertFalse(activity.handleIntent(null))
    }

    @Test
    fun messagesForAnotherUserOrWhileSignedOutAreDropped() {
        // A message for another user, one with no userId, and one received after the token is
        // removed all post nothing.
        receive("event", eventJson, userId = "2")
        receive("event", eventJson, userId = null)
        // Only auth_token is removed; user_id stays, yet the message is still dropped.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().remove("auth_token").commit()
        receive("event", eventJson)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun aTestMessageShowsEvenSignedOutOnTheEventsChannel() {
        // Clears every pref, so no session is stored at all.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().clear().commit()
        receive("test", """{"name":"Push works"}""", userId = null)
        // A test message is found under tag TEST with id 0, since its payload carries no id.
        val test = notifications.getNotification("TEST", 0)
        assertEquals("CHANNEL_ID_EVENTS", test.channelId)
        assertEquals("Push works", test.text())
        // It has no content intent, so tapping it opens nothing.
        assertNull(test.contentIntent)
    }

    @Test
    fun withNotificationsOffNothingIsShownOrStored() {
        // With notifications turned off on the manager, the news is neither posted nor cached.
        notifications.setNotificationsEnabled(false)
        receive("news", newsJson)
        // There is nothing to wait for here, so a fixed half second gives any late post time to
        // show.
        AppRunner.settle(realMillis = 500)
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(NewsStore.newsCache.readFromCache(false))
    }

    @Test
    fun unknownAndDeletedCommentMessagesPostNothing() {
        receive("birthday", "{}")
        receive("deleted_comment", "{}")
        // The event is sent again with an empty meetingUrl. The unknown type and deleted_comment
        // post nothing, so single finds just this one notification.
        receive("event", eventJson.replace(""","meetingUrl":"https://meet.example/club"""", ""","meetingUrl":"""""))
        val event = notifications.allNotifications.single()
        // Without a meeting link, no website button.
        assertNull(event.actions)
    }
}
