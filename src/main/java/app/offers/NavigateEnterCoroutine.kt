package app.offers

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.synoza.ui.offers.OffersListScreen

internal fun OffersListScreen.navigateEnter() {
    // The empty bundle is set before navigating up, so the result key alone signals.
    setFragmentResult("REQUEST_KEY_CALLBACK", bundleOf())
    getNavController().navigateUp()
}
