/*
 * Opens user 2's only pending homework from the homework tab and checks the camera, microphone
 * recording and microphone permission paths of HomeworkEditFragment, with uploads checked in
 * AppRunner.backend. openPendingHomework stores the login in the "default" preferences before
 * launch, then waits for a one-item list and for HomeworkScreen's content. edit finds
 * HomeworkEditFragment inside whichever screen is current, so it works only while HomeworkScreen
 * is primary. Sending returns to MainScreen, after which answer reads homework 702's userData from
 * the backend.
 */
package com.synoza.ui.homework

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.main.MainScreen
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import android.net.Uri
import java.io.File

/** The camera, the microphone and its permission on the homework screen, for Olena's pending homework. */
@RunWith(RobolectricTestRunner::class)
class HomeworkMediaTest {
    private lateinit var activity: MainActivity

    private fun current() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * The hard cast throws if the current screen holds no HomeworkEditFragment.
     */
    private fun edit() = current()!!.childFragmentManager.findFragmentById(R.id.homeworkEditFragment) as HomeworkEditFragment

    private fun openPendingHomework() {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        activity = AppRunner.launch().get()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            (current() as? MainScreen)?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
        (current() as MainScreen).binding.tabItemHomework.performClick()
        val list = { current()?.view?.findViewById<RecyclerView>(R.id.recyclerHomeworkList) }
        // An item count of exactly 1 makes sure position 0 is the pending homework before it is
        // tapped.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { list()?.adapter?.itemCount == 1 }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) {
            current() is HomeworkScreen && current()?.view?.findViewById<View>(R.id.layoutContent)?.visibility == View.VISIBLE
        }
    }

    private fun sendAndAwaitMainScreen() {
        edit().binding.imageSendMedia.performClick()
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { current() is MainScreen }
    }

    /**
     * first throws if the backend has no homework 702 for user 2.
     */
    private fun answer() = AppRunner.backend.homeworksOf(2).first { it.getValue("id").jsonPrimitive.int == 702 }
        .getValue("userData").jsonObject

    /**
     * Recurses through the view tree and collects the text of every TextView, buttons included, so
     * a message is found wherever it is shown.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPhotoFromTheCameraIsSent() {
        openPendingHomework()
        edit().binding.buttonTakePhoto.performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera app writes the photo into the file the provider's uri names (cache-path homework/).
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The EXTRA_OUTPUT uri names the app's FileProvider authority and its homework path, with
        // the file name as the last segment.
        assertEquals("content://com.studyless.homework.fileprovider/homework/${output.lastPathSegment}", output.toString())
        // Writes the bytes where that provider path points, so the app reads them back once the
        // result arrives.
        File(activity.cacheDir, "homework/${output.lastPathSegment}").writeText("camera bytes")
        // The result carries no data; the app uses the file it named in the request.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { edit().binding.layoutMedia.childCount == 2 } // the photo, after flowMedia

        sendAndAwaitMainScreen()
        val url = answer().getValue("photos").jsonArray.single().jsonObject.getValue("url").jsonPrimitive.content
        assertEquals("camera bytes", AppRunner.backend.uploads[url]!!.second)
    }

    @Test
    fun aRecordingIsMadeWithThePermissionAndSent() {
        // Granted before opening, so the first tap on record starts recording without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openPendingHomework()
        assertTrue(edit().binding.editMessage.isShown)
        edit().binding.buttonRecord.performClick()
        AppRunner.settle(realMillis = 1000, stepMillis = 100)
        assertEquals(HomeworkEditFragment.PlaybackState.RECORDING, edit().playbackState)
        // The record button's background pulses while recording.
        assertTrue(edit().binding.backgroundRecordButton.backgroundTintList != null)
        edit().binding.buttonRecord.performClick()
        AppRunner.settle(realMillis = 300)
        // The second tap stops recording, and the same button then offers playback.
        assertEquals(HomeworkEditFragment.PlaybackState.STOPPED, edit().playbackState)
        assertEquals("Play", edit().binding.buttonRecord.contentDescription.toString())
        // The recording is the answer now: the text box, whose text would not be sent, hides.
        assertFalse(edit().binding.editMessage.isShown)
        // Robolectric's MediaRecorder records nothing: the test puts the sound in the file.
        edit().recordedFile!!.writeText("recorded sound")

        sendAndAwaitMainScreen()
        val url = answer().getValue("audio").jsonObject.getValue("url").jsonPrimitive.content
        // The uploaded pair is the file name and the content the test wrote.
        assertEquals("homework_recording.aac" to "recorded sound", AppRunner.backend.uploads[url])
    }

    @Test
    fun leavingWhileRecordingDoesNotCrashTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openPendingHomework()
        edit().binding.buttonRecord.performClick()
        AppRunner.settle(realMillis = 500, stepMillis = 100)
        // What would end the app on a phone: an exception that reaches the main thread's handler.
        val crashes = mutableListOf<Throwable>()
        // Replaces the main thread's handler so an uncaught exception is recorded instead of
        // ending the run; the finally clears it even if the settle throws, so later tests get the
        // default handling.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            activity.onBackPressedDispatcher.onBackPressed()
            AppRunner.settle(realMillis = 2000, stepMillis = 100) { current() is MainScreen }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertTrue(current() is MainScreen)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aRefusedMicrophoneShowsTheRationaleThenAsksAgain() {
        // The rationale flag is set and the permission is not granted, so the first tap on record
        // shows the rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        openPendingHomework()
        edit().binding.buttonRecord.performClick()
        AppRunner.settle(realMillis = 300)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("To record your answer, the app needs the microphone.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRunner.settle(realMillis = 300)
        // lastRequestedPermission holds the request code and permissions of the app's last
        // request.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        // Refused again: nothing is recorded and the user is told why.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppRunner.settle(realMillis = 500)
        // READY means nothing was recorded.
        assertEquals(HomeworkEditFragment.PlaybackState.READY, edit().playbackState)
        assertTrue(texts(activity.window.decorView).contains("Without the microphone, the answer can't be recorded"))
    }
}
