/*
 * On fetch, marks each offer of the subject tree not purchased, in place, and passes them to the
 * screen's adapter on the main thread; a null tree or offer list skips it.
 */
package app.offers

import app.data2.OffersCallback
import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.offers.OffersListScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OffersFetchCallback(
    val tree: SubjectTree?,
    val screen: OffersListScreen,
) : OffersCallback {
    override fun onFetchOffers(skus: Set<String>) {
        tree?.offers?.map { it.apply { purchased = false } }?.let { updatedOffers ->
            CoroutineScope(Dispatchers.Main).launch {
                screen.offersAdapter.updateItems(updatedOffers)
            }
        }
    }
}
