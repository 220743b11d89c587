/*
 * Lists certificates by name in a diff-based `RecyclerView` adapter. Items count as the same entry
 * when their URLs match, and contents count as equal through `==`. View holders are built by
 * looking up each child view of `item_certificate` and constructing the binding by hand; a missing
 * view throws with its resource name. Each row gets a `CertificateClickListener` that opens the
 * certificate's PDF.
 */
package app.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.layouts.ItemCertificateBinding
import com.synoza.models.Certificate
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class CertificateAdapter : DiffRecyclerAdapter<Certificate>(emptyList()) {

    override fun areContentsTheSame(old: Certificate, new: Certificate) = old == new

    /**
     * Identity is the URL, so two certificates with the same `url` are treated as one item moving
     * or changing, not as two entries.
     */
    override fun areItemsTheSame(old: Certificate, new: Certificate) = old.url == new.url

    inner class CertificateViewHolder(private val binding: ItemCertificateBinding) : DiffViewHolder<Certificate>(binding.root) {

        override fun bind(item: Certificate, fields: ValueWithFields<Certificate>?) {
            binding.tvCertificateName.text = item.templateName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
        // `attachToRoot` is false because `RecyclerView` attaches item views itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_certificate, parent, false)
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.certificate_pic
        // As in the other binders, `missingId` is updated before each lookup, so the exception
        // names the first view that is absent.
        val certificatePic = ViewBindings.findChildViewById<ImageView>(root, R.id.certificate_pic)
        if (certificatePic != null) {
            missingId = R.id.imageEye
            val imageEye = ViewBindings.findChildViewById<CompanyColorImageView>(root, R.id.imageEye)
            if (imageEye != null) {
                missingId = R.id.tv_certificate_name
                val tvCertificateName = ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.tv_certificate_name)
                if (tvCertificateName != null) {
                    // The cast requires the item layout's root to be a `ConstraintLayout`.
                    val binding = ItemCertificateBinding(root as ConstraintLayout, certificatePic, imageEye, tvCertificateName)
                    val holder = CertificateViewHolder(binding)
                    // The holder is passed in, not a position, so the position is read at click
                    // time and follows later list changes.
                    holder.itemView.setOnClickListener(CertificateClickListener(this@CertificateAdapter, holder, parent))
                    return holder
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
