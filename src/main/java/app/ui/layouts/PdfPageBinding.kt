/*
 * Wraps one MyTouchImageView that is both root and content; getRoot returns it with its own type.
 */
package app.ui.layouts

import androidx.viewbinding.ViewBinding
import com.synoza.views.MyTouchImageView

/** The view of item_pdf_page_pager2: one page of a PDF. */
class PdfPageBinding(private val rootView: MyTouchImageView) : ViewBinding {
    override fun getRoot(): MyTouchImageView = rootView
}
