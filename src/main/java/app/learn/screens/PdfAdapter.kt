/*
 * Shows PDF pages lazily in a RecyclerView. The list starts with page 0, and each view holder
 * renders its page through the dialog's BitmapProvider in a main-thread coroutine. When the last
 * listed page finishes rendering, the next index is appended and the adapter is notified, so the
 * list grows one page at a time until it reaches the provider's count. Each bitmap is sized to the
 * attached RecyclerView's width, so binding requires the adapter to be attached.
 */
package app.learn.screens

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.BoundViewHolder
import app.common.SimpleAdapter
import app.dialog.BitmapProvider
import app.dialog.PdfDialog
import app.ui.layouts.PdfPageBinding
import com.synoza.views.MyTouchImageView
import com.studyless.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PdfAdapter(
  pdfDialog: PdfDialog
) : SimpleAdapter<Any>() {
  private val renderer: BitmapProvider = pdfDialog

  // Starts with the first page; each next page is added once the last one has rendered
  private val pageIndexes:ArrayList<Int> = arrayListOf(0)

  @SuppressLint("ClickableViewAccessibility")
  private val touchListener = PdfTouchListener()

  private var recyclerView: RecyclerView? = null

  override fun getItem(position: Int): Any = pageIndexes[position]

  override fun getItemCount(): Int = pageIndexes.size

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = recyclerView
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = null
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

    val pageView = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_pdf_page_pager2, parent, false)
      ?: throw NullPointerException("rootView")

    return PdfPageViewHolder(PdfPageBinding(pageView as MyTouchImageView))
  }

    @SuppressLint("ClickableViewAccessibility")
    inner class PdfPageViewHolder(private val binding: PdfPageBinding)
      : BoundViewHolder<Any>(binding.root) {

      init { binding.root.setOnTouchListener(touchListener) }

      override fun bind(item: Any) {
        val index = item as Int
        CoroutineScope(Dispatchers.Main).launch {
          // A null bitmap ends here, without showing an image or appending the next page.
          val bitmap = renderer.loadBitmap(index, recyclerView!!.width) ?: return@launch
          binding.root.setImageBitmap(bitmap)

            // Append the next page only when the last known page was just rendered
            if (pageIndexes.size == renderer.getCount()
              || index != pageIndexes.size - 1) return@launch

            // Example: with count 3 and list [0,1], rendering index 1 appends 2; rendering 2 then
            // finds size 3 equal to count and stops.
            pageIndexes.add(index + 1)
            notifyItemRangeInserted(pageIndexes.size - 1, 1)
        }
      }

    }

}
