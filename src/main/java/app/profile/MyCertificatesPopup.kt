/*
 * Shows the given certificates in a list inside a popup that can be closed by its close button.
 * Items are handed to the adapter once the lifecycle reaches STARTED.
 */
package app.profile

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.popups.base.PopupFragment
import delegates.viewBinding
import com.synoza.models.Certificate
import com.studyless.R

class MyCertificatesPopup(
    private val listOfCertificates: List<Certificate>,
) : PopupFragment<Unit>(R.layout.popup_my_certificates, hideOnTap = true, keepState = true) {

    private val binding by viewBinding(MyCertificatesBinder)

    /**
     * The adapter is created lazily once per popup instance and attached to the list in
     * `onViewCreated`.
     */
    private val adapter by lazy { CertificateAdapter() }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCertificates.adapter = adapter
        binding.buttonClose.setOnClickListener {
            close(null)
        }
        // `launchWhenStarted` runs the block when the lifecycle is at least STARTED and suspends
        // it while below that state.
        lifecycleScope.launchWhenStarted {
            adapter.updateItems(listOfCertificates)
        }
    }
}
