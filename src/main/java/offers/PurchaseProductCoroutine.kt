/*
 * Packages one purchase as a suspend function object that a caller can launch in a coroutine. The
 * offer's id goes to the billing manager as a string, and only the failure path touches the UI,
 * after switching to the main dispatcher.
 */
package offers

import com.studyless.R
import com.synoza.models.subjects.Offer
import com.synoza.ui.offers.OffersListScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Buys the offer through the screen's billing manager; an unpaid answer is shown on the screen. */
class PurchaseProductCoroutine(
    private val screen: OffersListScreen,
    private val offer: Offer
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a billing manager nothing is bought and nothing is shown.
        val billingManager = screen.billingManager ?: return
        if (billingManager.purchase(offer.id.toString())) {
            // A successful purchase reloads the manager's purchases and does not change the screen
            // directly.
            billingManager.loadPurchases()
        } else {
            withContext(Dispatchers.Main) {
                screen.snackbarHelper?.show(screen.getString(R.string.offers_not_paid))
            }
        }
    }
}
