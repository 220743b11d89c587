/*
 * Shows a PDF, found through getDeckFile from pdfUrl, in a ViewPager2 and renders each page into a
 * bitmap when asked. onCreate opens a PdfRenderer and only then hides the progress bar and gives
 * the pager its adapter. If opening fails, it logs, shows a toast and dismisses. loadBitmap
 * renders on one dedicated thread and tracks the open page in currentPage. onStop queues closing
 * that page and the renderer on the same thread, then shuts the thread down.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.Toast
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import app.common.getDeckFile
import app.learn.screens.PdfAdapter
import com.synoza.App
import com.studyless.R
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("SourceLockedOrientationActivity")
class PdfDialog(
    val activity: FragmentActivity,
    lifecycle: Lifecycle,
    private val pdfUrl: String
) : BaseDialog(
    activity, lifecycle,
    R.layout.dialog_pdf, false
), BitmapProvider {

    /**
     * Every render and the final close run on this one thread. PdfRenderer allows only one open
     * page at a time, so it never sees two pages at once or a close in the middle of a render.
     */
    private val dispatcher = Executors.newSingleThreadExecutor()
        .asCoroutineDispatcher()

    private var renderer: PdfRenderer? = null
    /**
     * Holds a page while it renders; the render closes it itself.
     */
    private var currentPage: PdfRenderer.Page? = null

    init {
        // xor flips the layout-fullscreen flag: it is set if the decor view lacked it and cleared
        // if it had it.
        window?.apply {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        findViewById<View>(R.id.backButton)
            .setOnClickListener(PdfDialogCloseClickListener(this))

        findViewById<View>(R.id.rotateButton)
            .setOnClickListener(OrientationToggleClickListener(this))
    }

    /**
     * Zero until onCreate has opened the renderer.
     */
    override fun getCount() = renderer?.pageCount ?: 0

    /**
     * Returns null if no renderer is open, the page can't be opened or rendering fails. The bitmap
     * is dstWidth wide and keeps the page's aspect. For example, a 612 by 792 page at width 1080
     * gives 1080 / (612/792) = 1397.6, which rounds to 1398 rows.
     */
    override suspend fun loadBitmap(index: Int, dstWidth: Int): Bitmap? =
        renderer?.run {
            withContext(dispatcher) {
                val page = try {
                    openPage(index)
                } catch (e: Exception) {
                    return@withContext null
                }
                currentPage = page
                try {
                    val ratio = page.width.toFloat() / page.height
                    val bitmap = Bitmap.createBitmap(
                        dstWidth, (dstWidth / ratio).roundToInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    page.render(
                        bitmap, null, null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    )
                    // Closing the page before returning frees the renderer for the next openPage
                    // on this thread.
                    page.close()
                    currentPage = null
                    bitmap
                } catch (e: Exception) {
                    page.close()
                    currentPage = null
                    null
                }
            }
        }

    override fun getContentLayout() = findViewById<View>(R.id.layoutContent)

    override fun onBackPressed() = dismiss(null)

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The renderer is assigned on the main thread, and the pager gets its adapter only after
        // that, so the page count it reads is real from the start.
        CoroutineScope(Dispatchers.Main).launch {
            val file = getDeckFile(pdfUrl)

            renderer = try {
                ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    .let { PdfRenderer(it) }
            } catch (e: Exception) {
                // The file and URL are logged; the user is told and the dialog closes.
                App.ServiceLocator.crashlytics().recordException(Exception("file=$file, pdfUrl=$pdfUrl", e))
                Toast.makeText(activity, R.string.error_exception, Toast.LENGTH_SHORT).show()
                dismiss(null)
                return@launch
            }

            findViewById<View>(R.id.pBar).isGone = true

            findViewById<ViewPager2>(R.id.pager).also { view ->
                view.adapter = PdfAdapter(this@PdfDialog)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onStop() {
        // If the dialog stops while in landscape, the activity goes back to portrait.
        if (activity.resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE) {

            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The page and renderer close on the render thread, after a render still running there
        // (PdfRenderer refuses to close while a page is open, so the page closes first).
        dispatcher.executor.execute { currentPage?.close(); renderer?.close() }
        // Shuts the executor down; the close task already queued still runs.
        dispatcher.close()
    }
}
