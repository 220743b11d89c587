/*
 * Robolectric tests of the learn screen's videos tab. openVideos opens a deck through AppRunner
 * and waits for its two video rows and the progress text, and openVideo taps a row and waits for
 * that video's word list. The helpers find the TabMediaFragment under the MEDIA tag and read rows,
 * texts and adapter items afresh on every call. watched reads a video's state from
 * AppRunner.backend. The tests cover playing a file to its end, adding a phrase, pausing, a failed
 * watch report with retry, and how a video's URL becomes its player source.
 */
package com.synoza.ui.learn.tabs.videos

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.ui.MainActivity
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import com.synoza.models.learn.Video
import start.AppRunner
import ui.learn.videos.WordRecyclerAdapter
import java.util.concurrent.CountDownLatch

/** The videos tab of the learn screen, opened on a deck of the branches tree. */
@RunWith(RobolectricTestRunner::class)
class TabMediaFragmentTest {
    private lateinit var activity: MainActivity

    private fun top() = activity.navHostFragment.childFragmentManager.primaryNavigationFragment

    private fun homeTab() = (top() as? MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")

    /**
     * Null until the learn screen is primary and has added the MEDIA fragment, so wait conditions
     * can poll it.
     */
    private fun page() = (top() as? LearnScreen)?.childFragmentManager?.findFragmentByTag("MEDIA") as? TabMediaFragment

    /**
     * Gives only the children the RecyclerView has laid out, not every adapter item. Empty when
     * the page or the list is missing.
     */
    private fun rows(id: Int) = page()?.view?.findViewById<RecyclerView>(id)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    private fun texts(id: Int) = rows(id).map { it.findViewById<TextView>(R.id.textView)!!.text.toString() }

    /**
     * Unlike rows, reads every adapter item, scrolled to or not. Throws if the page is not open.
     */
    private fun words() = (page()!!.requireView().findViewById<RecyclerView>(R.id.recyclerWords)!!.adapter as WordRecyclerAdapter).items

    private fun progress() = page()?.view?.findViewById<TextView>(R.id.textProgress)?.text?.toString()

    /**
     * Compares the backend record's watched value as text, so either a boolean or the string true
     * matches.
     */
    private fun watched(id: Int) = AppRunner.backend.deckVideo(id)!!.getValue("watched").toString() == "true"

    /**
     * index is a laid-out row position, not an adapter position.
     */
    private fun watchedMarkShown(index: Int) = rows(R.id.recyclerVideos)[index].findViewById<View>(R.id.imageStatusWatched)!!.isShown

    /** Signs Olena in and opens the videos tab of her first branch's first deck. */
    private fun openVideos() {
        activity = AppRunner.openOlenasDeck(branch = 0, deck = 0)
        // Both rows and the progress text must be present before a test taps a row.
        AppRunner.settle(realMillis = 8000, stepMillis = 100) { rows(R.id.recyclerVideos).size == 2 && progress() != null }
    }

    /** Opens the video at index of the list and waits for its words. */
    private fun openVideo(index: Int) {
        rows(R.id.recyclerVideos)[index].performClick()
        AppRunner.settle(realMillis = 3000, stepMillis = 50) { rows(R.id.recyclerWords).isNotEmpty() }
        AppRunner.settle(realMillis = 300)
    }

    @Test
    fun aFileVideoPlaysInThePlayerAndWatchingItIsReported() {
        openVideos()
        assertEquals(listOf("Greetings in the street", "Saying goodbye"), texts(R.id.recyclerVideos))
        // Progress reads as watched count over total: none of the two is watched yet.
        assertEquals("0 / 2", progress())

        openVideo(0)
        val view = page()!!.requireView()
        assertTrue(view.findViewById<View>(R.id.exoPlayerView)!!.isShown)
        assertEquals(listOf("hello", "goodbye", "good morning"), words().map { it.text })

        // The file plays to its end; the backend then holds the video watched.
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { watched(1) && progress() == "1 / 2" && watchedMarkShown(0) }
        assertTrue(watched(1))
        assertEquals("1 / 2", progress())
        // Its row shows it watched.
        assertTrue(watchedMarkShown(0))
    }

    @Test
    fun aPhraseOfTheVideoIsAddedToTheWords() {
        openVideos()
        openVideo(0)
        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.recyclerWords)!!
        // Scrolls so the third word row is laid out, since rows lists only laid-out children.
        list.scrollToPosition(2)
        AppRunner.settle(realMillis = 300)
        val row = rows(R.id.recyclerWords).first { it.findViewById<TextView>(R.id.textView)!!.text.toString() == "good morning" }
        row.findViewById<View>(R.id.buttonAdd)!!.performClick()

        // The backend holds it known, and the list shows it so.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { words().firstOrNull { it.id == 3 }?.learned == true }
        assertEquals("true", AppRunner.backend.deckWord(3)!!.getValue("learned").toString())
        assertTrue(words().first { it.id == 3 }.learned)
    }

    @Test
    fun aPausedVideoDoesNotEndAndIsNotReported() {
        openVideos()
        // The pause control stops the video as soon as it is opened. The stand-in holds the file until pause
        // is pressed: the player would otherwise play all of it at once on the app's clock, before the pause.
        val file = CountDownLatch(1).also { AppRunner.backend.filesHeld = it }
        rows(R.id.recyclerVideos)[0].performClick()
        page()!!.requireView().findViewById<View>(R.id.buttonPause)!!.performClick()
        file.countDown()
        AppRunner.settle(realMillis = 3000, stepMillis = 100)
        assertTrue(page()!!.requireView().findViewById<View>(R.id.exoPlayerView)!!.isShown)
        assertFalse(page()!!.requireView().findViewById<View>(R.id.buttonPause)!!.isShown)
        // Neither the backend nor the progress count records a watch.
        assertFalse(watched(1))
        assertEquals("0 / 2", progress())
    }

    @Test
    fun aFailedReportOffersRetryAndRetryReportsIt() {
        // The first report for this path fails, which brings up a dialog that offers a retry.
        AppRunner.backend.failOnce += "videos/1/1001"
        openVideos()
        openVideo(0)
        AppRunner.settle(realMillis = 10000, stepMillis = 100) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(watched(1))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button retries the report. The wait covers both the backend and the
        // refreshed progress.
        AppRunner.settle(realMillis = 5000, stepMillis = 100) { watched(1) && progress() == "1 / 2" }
        assertTrue(watched(1))
        assertEquals("1 / 2", progress())
    }

    @Test
    fun eachSourceOpensInItsPlayer() {
        openVideos()
        // The second video is not a file, so its own player view shows in place of the file
        // player.
        openVideo(1)
        val view = page()!!.requireView()
        assertTrue(view.findViewById<View>(R.id.youtubePlayerView)!!.isShown)
        assertFalse(view.findViewById<View>(R.id.exoPlayerView)!!.isShown)

        // Only url matters for sources(). The other fields just satisfy the constructor.
        fun video(url: String) = Video(id = 1, title = "", available = true, url = url)
        // The full watch link and the short link give the same id.
        assertEquals("dQw4w9WgXcQ", video("https://www.youtube.com/watch?v=dQw4w9WgXcQ").sources().youtubeId)
        assertEquals("dQw4w9WgXcQ", video("https://youtu.be/dQw4w9WgXcQ").sources().youtubeId)
        assertEquals("76979871", video("https://vimeo.com/76979871").sources().vimeoId!!.videoId)
        // A trailing slash does not change the id.
        assertEquals("76979871", video("https://vimeo.com/76979871/").sources().vimeoId!!.videoId)
        // A path that is neither service's link is kept as it is, as the media's hls value.
        assertEquals("files/a.mp4", video("files/a.mp4").sources().media!!.hls)
    }
}
