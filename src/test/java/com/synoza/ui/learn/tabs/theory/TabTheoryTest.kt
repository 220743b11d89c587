/*
 * Robolectric tests of the learn screen's theory tab. Each test opens a deck through AppRunner,
 * taps the tab labelled Theory, and then reads the TabTheoryFragment that the learn screen holds
 * under its tag. Pages are checked by sampling the centre pixel of each page image, first in the
 * tab's list and then in the PdfDialog that full screen opens. Other tests damage the cached PDF,
 * make the backend fail a file once, or serve a cut-off response from a local socket to see how
 * getDeckFile treats a broken download. openTheory sets the activity field, so it must run before
 * any lookup helper.
 */
package com.synoza.ui.learn.tabs.theory

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.getDeckFile
import app.dialog.PdfDialog
import kotlinx.coroutines.runBlocking
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import app.learn.theory.TabTheoryFragment
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import com.synoza.views.ExceptionLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppRunner

/** The theory tab of the learn screen: a deck's theory PDF, page by page, and full screen. */
@RunWith(RobolectricTestRunner::class)
class TabTheoryTest {
    /**
     * Set only by openTheory, and every lookup helper reads through it.
     */
    private lateinit var activity: MainActivity

    /**
     * The fragment the nav host holds as primary. It can be null or another screen while
     * navigation is still settling.
     */
    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    /**
     * Null whenever the primary fragment is not the learn screen, so wait conditions can poll it
     * without throwing.
     */
    private fun learn() = top() as? LearnScreen

    /** Signs Olena in, opens her first branch's tree from the home tab, taps the deck at index and its theory tab. */
    private fun openTheory(index: Int, name: String) {
        activity = AppRunner.openOlenasDeck(branch = 0, deck = index)
        // Waits until the learn screen shows this deck's name and has built its tabs, because the
        // tab row is read right after.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) {
            learn()?.view?.findViewById<TextView>(R.id.textCurrentDeck)?.text?.toString() == name && learn()!!.tabs.isNotEmpty()
        }
        val tabs = learn()!!.requireView().findViewById<LinearLayout>(R.id.layoutTabs)!!
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text.toString() == "Theory" }.performClick()
        AppRunner.settle(realMillis = 300)
    }

    /**
     * Throws a cast exception if no fragment is yet added under the THEORY tag.
     */
    private fun theory() = learn()!!.childFragmentManager.findFragmentByTag("THEORY") as TabTheoryFragment

    /** The colour in the middle of the image an image view shows, or null when it shows none. */
    private fun ImageView.middleColour() = (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun theTheoryTabShowsTheDecksPdfPageByPageAndFullScreen() {
        openTheory(0, "Hello and goodbye")
        // A lambda rather than a value: the recycler and its view holders only appear after
        // loading, so they are looked up again on each call.
        val recycler = { theory().view?.findViewById<RecyclerView>(R.id.recycler) }
        // Null while row i is not laid out or its image holds no bitmap.
        val page = { i: Int -> recycler()?.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<ImageView>(R.id.pageImage) }
        // Waiting on the second page's bitmap also means the list has laid out both rows.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { page(1)?.middleColour() != null }
        // Both pages of the deck's PDF show, drawn as the file holds them: a blue box, then a green one.
        assertEquals(2, recycler()!!.adapter!!.itemCount)
        assertEquals(Color.BLUE, page(0)!!.middleColour())
        assertEquals(Color.rgb(0, 153, 0), page(1)!!.middleColour())
        // A page keeps the PDF page's proportions (200 x 100).
        assertEquals(page(0)!!.width / 2f, page(0)!!.height.toFloat(), 1f)

        // Full screen opens the PDF in its dialog, page by page.
        theory().binding.fullScreenButton.performClick()
        // The full screen button shows a PdfDialog, taken here as the latest dialog Robolectric
        // recorded.
        val dialog = ShadowDialog.getLatestDialog() as PdfDialog
        val pager = dialog.findViewById<ViewPager2>(R.id.pager)
        // ViewPager2's first child is its inner RecyclerView, and the first page's item view is
        // itself the ImageView.
        val shown = { ((pager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView as? ImageView)?.middleColour() }
        // Waits for both the first bitmap and the pager's two items, since drawing and counting
        // can finish at different times.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { shown() != null && pager.adapter?.itemCount == 2 }
        assertTrue(dialog.isShowing)
        // pBar being GONE shows that the dialog finished loading.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.pBar).visibility)
        assertEquals(Color.BLUE, shown())
        assertEquals(2, pager.adapter!!.itemCount)

        // Rotate turns the screen to landscape; back closes the dialog.
        dialog.findViewById<View>(R.id.rotateButton).performClick()
        // The dialog sets the orientation on the activity, so it is read from there.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        dialog.findViewById<View>(R.id.backButton).performClick()
        AppRunner.settle(realMillis = 1000, stepMillis = 50) { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aFullScreenPdfThatDoesNotOpenShowsAnErrorAndCloses() {
        openTheory(0, "Hello and goodbye")
        val recycler = { theory().view?.findViewById<RecyclerView>(R.id.recycler) }
        // Waits until the tab has loaded both pages, so the cached file exists before it is
        // overwritten.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { recycler()?.adapter?.itemCount == 2 }
        // The downloaded file is damaged before the full screen opens it.
        java.io.File(activity.cacheDir, "decks/hello-and-goodbye.pdf").writeText("not a pdf")
        theory().binding.fullScreenButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as PdfDialog
        // The dialog closes itself on the unreadable file, and the wait ends once it is no longer
        // showing.
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        assertEquals("Something went wrong.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first search, the view itself included, for the first ExceptionLoadingView under view.
     * Returns null when there is none.
     */
    private fun errorViewIn(view: View): View? = view as? ExceptionLoadingView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { errorViewIn(group.getChildAt(it)) } }

    @Test
    fun aTheoryFileTheServerFailsShowsItsError() {
        // The backend fails the next request for this path once, so the first load of the second
        // deck's theory file ends in an error.
        AppRunner.backend.failOnce += "files/theory/introductions.pdf"
        openTheory(1, "Introductions")
        val error = { theory().view?.let { errorViewIn(it) } }
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { error()?.isShown == true }
        assertTrue(error()!!.isShown)
        // The content layout is left INVISIBLE, not GONE, while the error shows.
        assertEquals(View.INVISIBLE, theory().binding.layoutContent.visibility)
    }

    @Test
    fun aDownloadThatBreaksOffLeavesNoFileAndTheNextCallDownloadsAgain() {
        // Port 0 takes any free port, a backlog of 2 fits the two connections the test makes, and
        // use closes the server at the end.
        ServerSocket(0, 2, InetAddress.getLoopbackAddress()).use { server ->
            // A server that promises 1000 bytes and closes after a few, then one that sends the whole file.
            val answers = listOf("Content-Length: 1000\r\n\r\n%PDF-part", "Content-Length: 10\r\n\r\n%PDF-whole")
            // A daemon thread, so a blocked accept cannot keep the JVM alive. runCatching swallows
            // the failure once the server closes.
            thread(isDaemon = true) {
                runCatching {
                    // Answers are served in order, one per connection: the first call gets the
                    // cut-off body and the second gets the full one.
                    answers.forEach { answer -> server.accept().use { socket ->
                        socket.getInputStream().bufferedReader().let { request -> while (!request.readLine().isNullOrEmpty()) Unit }
                        // With Connection: close, the first body sends 9 bytes against a promised
                        // 1000, so the reader hits end of stream early. The second sends exactly
                        // its 10.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\n$answer".toByteArray())
                    } }
                }
            }
            val url = "http://127.0.0.1:${server.localPort}/files/theory/broken.pdf"
            // The short read must make getDeckFile fail rather than return part of a file.
            assertTrue(runCatching { runBlocking { getDeckFile(url) } }.isFailure)
            // The second call fetches again instead of reusing a partial file, so the content is
            // the whole body.
            assertEquals("%PDF-whole", runBlocking { getDeckFile(url) }.readText())
        }
    }
}
