/*
 * Stand-in for Android's PdfRenderer under Robolectric, which has no PDF renderer (the phone's is
 * the native pdfium library): the document is read from the ParcelFileDescriptor and its pages
 * drawn by Apache PDFBox. Registered in src/test/resources/robolectric.properties.
 */
package start

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * One of these backs each PdfRenderer built in a test. document lives from construction until
 * close, and openPage tracks the single page allowed open.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    /**
     * The real PdfRenderer this shadow belongs to; it is passed to each Page that openPage builds.
     */
    @RealObject
    private lateinit var realRenderer: PdfRenderer
    internal lateinit var document: PDDocument
    /**
     * Set by openPage and cleared by the page's close, which reaches back through its renderer to
     * clear it.
     */
    internal var openPage: PdfRenderer.Page? = null

    /**
     * The whole file is read into memory here, so later page draws never touch the descriptor.
     */
    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // The descriptor stays open: closing one fails under Robolectric on this JVM (java.io is not opened to it).
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation
    protected fun getPageCount(): Int = document.numberOfPages

    /** As on a phone, one page may be open at a time and the index must be a page of the document. */
    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        // A second open before the first page closes throws IllegalStateException, and a page
        // outside the document throws IllegalArgumentException, e.g. index 3 of a 3-page file.
        check(openPage == null) { "Current page not closed" }
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        // Page's constructor is not public, so it is called by reflection; under Robolectric this
        // runs the shadow page's empty __constructor__.
        val page = ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )
        // The shadow page gets its renderer and index here, since its constructor stores nothing.
        Shadow.extract<ShadowPdfRendererPage>(page).open(this, index)
        openPage = page
        return page
    }

    @Implementation
    protected fun close() {
        // Closing with a page still open throws, as openPage does.
        check(openPage == null) { "Current page not closed" }
        document.close()
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    /**
     * Set only by open, so using a page whose open never ran throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: ShadowPdfRenderer
    private var index = 0

    /**
     * Empty on purpose: open supplies the page's state afterwards.
     */
    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {}

    fun open(renderer: ShadowPdfRenderer, index: Int) {
        this.renderer = renderer
        this.index = index
    }

    @Implementation
    protected fun getIndex(): Int = index

    /** In points (1/72 inch), as on a phone. */
    @Implementation
    protected fun getWidth(): Int = renderer.document.getPage(index).mediaBox.width.toInt()

    /**
     * The float size in points is truncated toward zero, e.g. 612.5 gives 612.
     */
    @Implementation
    protected fun getHeight(): Int = renderer.document.getPage(index).mediaBox.height.toInt()

    /** Draws the page over the whole bitmap (the callers give no clip and no transform). */
    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val width = destination.width
        val height = destination.height
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        // The scale per axis is the bitmap size over the page size in points: a 612-point wide
        // page drawn into a 1224-pixel wide bitmap draws at 2.0. The two axes are scaled
        // separately, so a bitmap of another aspect ratio stretches the page.
        PDFRenderer(renderer.document).renderPageToGraphics(index, graphics, width / getWidth().toFloat(), height / getHeight().toFloat())
        graphics.dispose()
        // getRGB gives packed ARGB ints row by row, the layout setPixels takes with a stride of
        // width.
        destination.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height)
    }

    @Implementation
    protected fun close() {
        // Only clears the renderer's open page; the document stays open for the next openPage.
        renderer.openPage = null
    }
}
