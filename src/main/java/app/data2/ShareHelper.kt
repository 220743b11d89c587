/*
 * Opens the system share chooser for a file. It also builds a screenshot of a reward dialog over
 * its activity for sharing. shareLargeReward renders both windows to bitmaps and layers them into
 * one image. It saves the image as a PNG in the cache directory on the IO dispatcher and hands the
 * file to shareFile.
 */
package app.data2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import java.io.File

object ShareHelper {

    fun shareFile(activity: Activity, file: File) {
        // The authority must match a FileProvider declared by the app, and the file must lie in
        // one of its configured paths. Otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, "com.studyless.fileprovider", file)
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // Lets the chosen app read the content URI without holding storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, activity.contentResolver.getType(uri))
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    suspend fun shareLargeReward(dialog: Dialog, activity: FragmentActivity) {
        // Returns silently, sharing nothing, when the dialog has no window yet.
        val dialogView = dialog.window?.decorView ?: return
        val appView = activity.window.decorView
        val appBitmap = appView.drawToBitmap()
        val dialogBitmap = dialogView.drawToBitmap()

        // The output takes the activity window's size and config. The dialog bitmap is then drawn
        // at the top-left corner on top of it.
        val screenBitmap = Bitmap.createBitmap(
            appBitmap.width,
            appBitmap.height,
            appBitmap.config!!
        )
        Canvas(screenBitmap).also {
            it.drawBitmap(appBitmap, 0f, 0f, null)
            it.drawBitmap(dialogBitmap, 0f, 0f, null)
        }

        try {
            val file = withContext(Dispatchers.IO) {
                saveScreenshot(activity, screenBitmap)
            }

            shareFile(activity, file)
        } catch (e: Exception) {
            // Sharing is best effort; failures are ignored
        }
    }

    private fun saveScreenshot(activity: Activity, bitmap: Bitmap): File =
        with(File(activity.cacheDir, "screenshots")) {
            if (!exists()) mkdir()
            // The fixed file name means each share overwrites the previous screenshot. For PNG the
            // quality value 100 is ignored because the format is lossless.
            File(this, "large_reward.png").also { file ->
                file.sink().buffer().use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it.outputStream())
                }
            }
        }
}
