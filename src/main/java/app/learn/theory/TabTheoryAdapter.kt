/*
 * Shows PDF pages in a RecyclerView and loads them lazily, one page after another. The list starts
 * with only page index 0. Each bound holder renders its page on the view model's dispatcher inside
 * the given scope, using the view model's renderer and the attached RecyclerView's width. When the
 * last loaded page is drawn, the holder appends the next index and notifies the insertion, so the
 * list grows until it reaches the renderer's page count. The adapter must be attached to a
 * RecyclerView before any bind runs, because bind reads its width with !!.
 */
package app.learn.theory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synoza.databinding.ItemPdfPageBinding
import com.synoza.databinding.ItemTheoryAudioBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabTheoryAdapter(
    private val scope: CoroutineScope,
    private val viewModel: TabTheoryViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onAttachedToRecyclerView. bind needs it for the render width, and the fragment
     * uses it to look up holders.
     */
    var recyclerView: RecyclerView? = null
        private set
    /**
     * Nothing here changes pageOffset, so it stays 0 and the append check compares pages.size
     * directly with the page count.
     */
    private var pageOffset = 0
    /**
     * Holds page indices, not bitmaps. It starts with page 0 so that the first page can bind
     * before any page count is consulted.
     */
    private val pages = mutableListOf(0)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PdfPageViewHolder(
            ItemPdfPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * Passes the page index stored at this position. Because pages are appended in order, it
     * equals the position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PdfPageViewHolder)?.bind(this, pages[position])
    }

    class AudioViewHolder(
        val binding: ItemTheoryAudioBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class PdfPageViewHolder(
        val binding: ItemPdfPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(adapter: TabTheoryAdapter, position: Int) {
            adapter.scope.launch {
                // The width is read on the scope's context before the render moves to the view
                // model's dispatcher.
                val width = adapter.recyclerView!!.width
                val renderer = adapter.viewModel.renderer
                // With no renderer, the bitmap is null and the early return below leaves the image
                // empty. No next page is appended.
                val bitmap = if (renderer == null) {
                    null
                } else {
                    withContext(adapter.viewModel.dispatcher) {
                        PdfPageRenderer(
                            renderer,
                            position,
                            adapter.viewModel,
                            width
                        ).render()
                    }
                }
                // A failed or missing render stops the chain here, so no later page is ever added.
                if (bitmap == null) return@launch
                binding.pageImage.setImageBitmap(bitmap)
                // Append the next page once the last loaded page has been shown
                if (
                    adapter.pages.size - adapter.pageOffset !=
                    (adapter.viewModel.renderer?.pageCount ?: 0) &&
                    position == adapter.pages.size - adapter.pageOffset - 1
                ) {
                    // Example with pageCount 3: pages [0] binds page 0, and 1 != 3 with 0 == 0, so
                    // pages becomes [0,1]. Then it becomes [0,1,2]. At size 3 the count matches
                    // and appending stops.
                    adapter.pages.add(position + 1)
                    // After the add, pages.size - 1 is the index of the newly added last item.
                    adapter.notifyItemRangeInserted(adapter.pages.size - 1, 1)
                }
            }
        }
    }
}
