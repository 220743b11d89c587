/*
 * Loads a deck's theory PDF through DataViewModel and keeps its PdfRenderer for drawing pages.
 * Pages are drawn by PdfPageRenderer, which sets currentPage while it works. When the model is
 * cleared, any open page and the renderer are closed on the render thread.
 */
package app.learn.theory

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.SavedStateHandle
import app.common.getDeckFile
import com.synoza.api.callApi
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import ui.learn.deck.DeckArgsViewModel

/**
 * The theory of a deck: the PDF its theory names, downloaded to the deck files and opened for
 * rendering; its URL is kept as ARG_PDF_URL for the full-screen dialog.
 */
class TabTheoryViewModel(val savedStateHandle: SavedStateHandle) :
    DeckArgsViewModel<Pair<String, PdfRenderer>>(savedStateHandle) {

    /** PdfRenderer allows one open page at a time, so pages render in order on this one thread. */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Set only by loadData; a reload closes the previous renderer before keeping the new one.
     */
    var renderer: PdfRenderer? = null
        private set

    /** The page being rendered; the render closes it itself. */
    var currentPage: PdfRenderer.Page? = null

    /**
     * Loading starts at construction, so the model is loading as soon as it exists.
     */
    init {
        start()
    }

    override suspend fun loadData(): Pair<String, PdfRenderer> = callApi {
        // A deck without a theory PDF fails here with an IllegalStateException naming the deck.
        val url = checkNotNull(component.getDeck(deckId).theory.pdf) { "Deck $deckId has no theory" }.url
        val file = getDeckFile(url)
        // Opened read-only, since the renderer only reads the downloaded file.
        val opened = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        renderer?.close()
        renderer = opened
        // Written to the saved state, which also survives the process being recreated.
        savedStateHandle["ARG_PDF_URL"] = url
        // This pair, the URL and the renderer, is what reaches dataFlow.
        url to opened
    }

    override fun onCleared() {
        super.onCleared()
        // Closed on the render thread, after a render still running there.
        dispatcher.executor.execute { currentPage?.close(); renderer?.close() }
        // Closing the dispatcher shuts down its executor, but the close task already queued still
        // runs.
        dispatcher.close()
    }
}
