/*
 * Renders one page of an open PdfRenderer into a bitmap of the given width, keeping the page's
 * aspect ratio. Any failure gives null. While the page is open, it is published as the view
 * model's currentPage, so TabTheoryViewModel.onCleared can close it if the model is cleared in the
 * middle of a render.
 */
package app.learn.theory

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import kotlin.math.roundToInt

class PdfPageRenderer(
    private val renderer: PdfRenderer,
    private val pageIndex: Int,
    private val viewModel: TabTheoryViewModel,
    private val width: Int,
) {
    /**
     * Blocks while drawing; PdfRenderer keeps one page open at a time, which is what the view
     * model's single render thread is for.
     */
    fun render(): Bitmap? {
        val page: PdfRenderer.Page
        try {
            page = renderer.openPage(pageIndex)
        } catch (e: Exception) {
            // A page that cannot be opened, such as an index past the end or one requested while
            // another page is open, gives null.
            return null
        }
        // Stays set only while the page is open; both paths below close the page and clear this
        // before returning.
        viewModel.currentPage = page
        try {
            // A width of 0 gives a height of 0, so createBitmap throws and the catch returns null.
            val aspectRatio = page.width.toFloat() / page.height
            // Keeps the page's proportions: a 612×792 page drawn 1080 wide gives 1080 / 0.773 ≈
            // 1398 high.
            val height = (width / aspectRatio).roundToInt()
            // ARGB_8888 takes 4 bytes a pixel: 1080 × 1398 comes to about 6 MB for each page.
            val bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            // With no clip and no transform, the whole page is scaled to fill the bitmap.
            page.render(
                bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            )
            page.close()
            viewModel.currentPage = null
            return bitmap
        } catch (e: Exception) {
            page.close()
            viewModel.currentPage = null
            return null
        }
    }
}
