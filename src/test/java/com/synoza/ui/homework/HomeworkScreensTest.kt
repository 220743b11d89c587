/*
 * Drives the homework flows end to end under Robolectric. Each test stores sign-in preferences,
 * launches the app through AppRunner and waits for the main screen before it taps tabs, mission
 * rows or homework rows. Screens are read through current(), the navigation host's primary
 * fragment, and the answer form through edit(), the HomeworkEditFragment nested in it, so every
 * check sees whatever is showing at that moment. Each result is checked twice: on the views, and
 * on the homeworks that AppRunner.backend holds for user 2, including the uploaded files it keeps
 * by URL.
 */
package com.synoza.ui.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data2.AppPrefs
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import java.io.File

/** The homework screens as the main screen's tabs open them, for Olena. */
@RunWith(RobolectricTestRunner::class)
class HomeworkScreensTest {
    /**
     * Set by openMainScreen, and every helper reads through it, so a test must call openMainScreen
     * or openMissionTask before any other helper.
     */
    private lateinit var activity: MainActivity

    /**
     * Null until the navigation host has a primary fragment; the helpers' safe calls turn that
     * null into a false wait condition rather than a crash.
     */
    private fun current() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun mainScreen() = current() as? MainScreen

    private fun openMainScreen() {
        // commit() writes synchronously, so the token and ids are stored before the app is
        // launched below; user_id 2 is the user whose homeworks homework() later reads from the
        // backend.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        // Kept for current() and for shadowOf(activity), which the picker steps use to catch
        // started activities and answer them.
        activity = AppRunner.launch().get()
        // Waits until the main screen's content layout is visible, so callers can tap its tabs
        // straight away.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            mainScreen()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
    }

    /** Opens the missions tab, the mission at missionRow and its task taskOffset rows below it. */
    private fun openMissionTask(missionRow: Int, taskOffset: Int) {
        openMainScreen()
        mainScreen()!!.binding.tabItemMissions.performClick()
        // The list is read through a lambda so each check looks the RecyclerView up anew; a view
        // fetched once could belong to a screen that has since been replaced.
        val list = { mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerMissions) }
        // Two missions must be listed before any row is tapped, and the extra 300 ms gives the
        // rows time to lay out, since findViewHolderForAdapterPosition finds only laid-out rows.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 2 }
        AppRunner.settle(realMillis = 300)
        // Tapping the mission puts its tasks in the rows below it, so after a second the task sits
        // at adapter position missionRow + taskOffset; for example, missionRow 0 with taskOffset 2
        // taps position 2.
        list()!!.findViewHolderForAdapterPosition(missionRow)!!.itemView.performClick()
        AppRunner.settle(realMillis = 1000)
        list()!!.findViewHolderForAdapterPosition(missionRow + taskOffset)!!.itemView.performClick()
    }

    /**
     * Requires both a visible content layout and a non-empty title on whatever screen is current,
     * so it serves HomeworkScreen and HomeworkTodoScreen alike.
     */
    private fun awaitContent() {
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            current()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE &&
                current()?.view?.findViewById<TextView>(R.id.textTitle)?.text?.isNotEmpty() == true
        }
    }

    /**
     * Looked up on each call rather than kept, because the tests move between screens; the cast
     * throws when the current screen holds no such fragment, which fails the test at that point.
     */
    private fun edit() = current()!!.childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment

    /**
     * Picks the backend homework of user 2 with the given id; first() throws
     * NoSuchElementException when none matches.
     */
    private fun homework(id: Int) = AppRunner.backend.homeworksOf(2).first { it.getValue("id").jsonPrimitive.int == id }

    @Test
    fun aMissionTaskWithAHomeworkOpensIt() {
        // The first mission's task two rows down has a homework that is already answered, so the
        // form shows its stored status and text.
        openMissionTask(missionRow = 0, taskOffset = 2)
        awaitContent()
        assertTrue(current() is HomeworkScreen)
        assertEquals("Describe the city you live in.", edit().binding.textTitle.text.toString())
        assertEquals("Sent", edit().binding.textStatus.text.toString())
        assertEquals("My city is Lviv.", edit().binding.editMessage.text.toString())
    }

    @Test
    fun aHomeworkIsAnsweredWithTextAPhotoAndAFileAndSent() {
        openMainScreen()
        mainScreen()!!.binding.tabItemHomework.performClick()
        val list = { mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerHomeworkList) }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 1 }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitContent()
        assertEquals("Translate: good morning", edit().binding.textTitle.text.toString())

        edit().binding.editMessage.setText("Good morning")
        // The gallery hands back a photo, the document picker a file.
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "morning.jpg").apply { writeText("photo bytes") }
        edit().binding.buttonAddPhoto.performClick()
        // The add-photo tap starts an activity for a result; the shadow hands that intent back,
        // and receiveResult replays a picker that answers with the file's URI, as a user picking
        // it would.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val document = File(RuntimeEnvironment.getApplication().filesDir, "notes.txt").apply { writeText("my notes") }
        edit().binding.buttonAddFile.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { edit().binding.layoutMedia.childCount == 3 }
        // The photo and the file, after flowMedia.
        assertEquals(3, edit().binding.layoutMedia.childCount)

        // Sending uploads the media and posts the answer; the wait ends when the app has gone back
        // to the main screen.
        edit().binding.imageSendMedia.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is MainScreen }
        assertTrue(current() is MainScreen)
        // The stored answer holds the text plus one photo and one file, each carrying the URL its
        // upload got; backend.uploads maps each URL to a name and content pair, which shows the
        // bytes sent were those of the picked files.
        val sent = homework(702)
        assertEquals("SENT", sent.getValue("status").jsonPrimitive.content)
        val answer = sent.getValue("userData").jsonObject
        assertEquals("Good morning", answer.getValue("text").jsonPrimitive.content)
        val photoUrl = answer.getValue("photos").jsonArray.single().jsonObject.getValue("url").jsonPrimitive.content
        val fileUrl = answer.getValue("files").jsonArray.single().jsonObject.getValue("url").jsonPrimitive.content
        assertEquals("morning.jpg" to "photo bytes", AppRunner.backend.uploads[photoUrl])
        assertEquals("notes.txt" to "my notes", AppRunner.backend.uploads[fileUrl])

        // Back on the homework tab, nothing is left to do and the homework shows as sent.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { mainScreen()?.view?.findViewById<View>(R.id.noHomework)?.isShown == true }
        assertTrue(mainScreen()!!.view!!.findViewById<View>(R.id.noHomework)!!.isShown)
        // The All tab also lists sent homeworks, and the sent one is expected at position 1 with
        // its status now Sent.
        mainScreen()!!.view!!.findViewById<View>(R.id.textTabAll)!!.performClick()
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { (list()?.adapter?.itemCount ?: 0) >= 2 }
        val row = list()!!.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Translate: good morning", row.findViewById<TextView>(R.id.textQuestion)!!.text.toString())
        assertEquals("Sent", row.findViewById<TextView>(R.id.textStatus)!!.text.toString())

        // Sent again with one more photo: the photo sent before stays, as it was stored.
        row.performClick()
        awaitContent()
        // On reopening, the stored photo and file are shown again, so one new photo takes
        // layoutMedia from 3 children to 4.
        val evening = File(RuntimeEnvironment.getApplication().filesDir, "evening.jpg").apply { writeText("more bytes") }
        edit().binding.buttonAddPhoto.performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(evening)))
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { edit().binding.layoutMedia.childCount == 4 }
        edit().binding.imageSendMedia.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is MainScreen }
        // The earlier photo keeps its first URL, which shows it was not uploaded again, and the
        // new photo is appended after it.
        val photos = homework(702).getValue("userData").jsonObject.getValue("photos").jsonArray.map { it.jsonObject }
        assertEquals(listOf("morning.jpg", "evening.jpg"), photos.map { it.getValue("name").jsonPrimitive.content })
        assertEquals(photoUrl, photos[0].getValue("url").jsonPrimitive.content)
    }

    @Test
    fun aFailedUploadSendsNothing() {
        openMainScreen()
        mainScreen()!!.binding.tabItemHomework.performClick()
        val list = { mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerHomeworkList) }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 1 }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitContent()
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "gone.jpg").apply { writeText("photo bytes") }
        edit().binding.buttonAddPhoto.performClick()
        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waits until the form has the photo in edit().photos, so that its local copy exists and
        // can be deleted.
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { edit().photos.size == 1 }
        // The photo's copy is gone before it is sent: its upload fails, so the answer is not sent.
        edit().photos.single().file!!.delete()
        edit().binding.editMessage.setText("Good morning")
        edit().binding.imageSendMedia.performClick()
        // A fixed wait, because success here means nothing changes and there is no event to wait
        // for.
        AppRunner.settle(realMillis = 3000)
        assertTrue(current() is HomeworkScreen)
        // The status is unchanged and the upload map is empty, so neither the answer nor any of
        // its files reached the backend.
        assertEquals("PENDING", homework(702).getValue("status").jsonPrimitive.content)
        assertTrue(AppRunner.backend.uploads.isEmpty())
    }

    @Test
    fun aHomeworkToDoIsAnsweredFromItsMissionTask() {
        // This task has a homework that has not been answered yet, so HomeworkTodoScreen opens
        // instead of HomeworkScreen.
        openMissionTask(missionRow = 1, taskOffset = 1)
        awaitContent()
        assertTrue(current() is HomeworkTodoScreen)
        assertEquals("Write five sentences about your family.", edit().binding.textTitle.text.toString())
        edit().binding.editMessage.setText("I have a brother and a sister.")
        edit().binding.imageSendMedia.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is MainScreen }
        assertTrue(current() is MainScreen)
        // The backend's first homework for user 2 must be the one posted from this task: data id
        // 501, status SENT and the typed text.
        val posted = AppRunner.backend.homeworksOf(2).first()
        assertEquals(501, posted.getValue("data").jsonObject.getValue("id").jsonPrimitive.int)
        assertEquals("SENT", posted.getValue("status").jsonPrimitive.content)
        assertEquals("I have a brother and a sister.", posted.getValue("userData").jsonObject.getValue("text").jsonPrimitive.content)
    }

    @Test
    fun aHomeworkToDoWithAWrongCodeIsRefused() {
        openMissionTask(missionRow = 1, taskOffset = 2)
        awaitContent()
        // This task shows a code field as well as the message field.
        assertTrue(edit().binding.qrCodeInput.isShown)
        edit().binding.editMessage.setText("Hello!")
        edit().binding.qrCodeInput.setText("1111")
        edit().binding.imageSendMedia.performClick()
        // After the first code is refused, the screen stays and the backend has no homework with
        // data id 502; the second code is accepted, and the homework is posted.
        AppRunner.settle(realMillis = 3000)
        assertTrue(current() is HomeworkTodoScreen)
        assertNull(AppRunner.backend.homeworksOf(2).firstOrNull { it.getValue("data").jsonObject.getValue("id").jsonPrimitive.int == 502 })
        edit().binding.qrCodeInput.setText("4321")
        edit().binding.imageSendMedia.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is MainScreen }
        assertEquals(502, AppRunner.backend.homeworksOf(2).first().getValue("data").jsonObject.getValue("id").jsonPrimitive.int)
    }

    @Test
    fun theTextsFollowTheLearnPagesTextSize() {
        openMainScreen()
        // Set before the homework form opens, so the form is built with the scale already in
        // force.
        AppPrefs.textScale.setValue(1.5f)
        try {
            mainScreen()!!.binding.tabItemHomework.performClick()
            val list = { mainScreen()?.view?.findViewById<RecyclerView>(R.id.recyclerHomeworkList) }
            AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 1 }
            list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            awaitContent()
            // The expected size is the base dimension times the scale, so a 16 px dimension gives
            // 24 px; the 0.01 tolerance allows for float rounding.
            val size = activity.resources.getDimension(R.dimen.homework_text_size) * 1.5f
            assertEquals(size, edit().binding.textTitle.textSize, 0.01f)
            assertEquals(size, edit().binding.editMessage.textSize, 0.01f)
        } finally {
            // Cleared in finally, so the scale is reset even when an assert fails.
            AppPrefs.textScale.setValue(null)
        }
    }
}
