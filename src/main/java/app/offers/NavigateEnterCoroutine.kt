package app.offers

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.synoza.ui.offers.OffersListScreen
import kotlinx.coroutines.CoroutineScope

internal fun OffersListScreen.navigateEnter() {
    // The empty bundle is set before navigating up, so the result key alone signals.
    setFragmentResult("REQUEST_KEY_CALLBACK", bundleOf())
    getNavController().navigateUp()
}

/** Leaves the offers for the main screen, through the subject selection's result listener. */
class NavigateEnterCoroutine(private val screen: OffersListScreen) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = screen.navigateEnter()
}
