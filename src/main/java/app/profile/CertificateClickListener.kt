/*
 * Opens the PDF of the certificate in the clicked row, using the row's current adapter position
 * and the parent view's context.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import app.ui.util.openPdf

class CertificateClickListener(
        private val adapter: CertificateAdapter,
        private val holder: CertificateAdapter.CertificateViewHolder,
        private val parentView: ViewGroup,
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // `bindingAdapterPosition` is read on each click, so the item looked up matches the
            // row's present place in the adapter.
            parentView.context.openPdf(adapter.getItem(holder.bindingAdapterPosition).url)
        }
    }
