/*
 * Forwards a buy-button tap to the view holder's callback with the offer bound to that row.
 */
package app.offers

import android.view.View
import com.synoza.models.subjects.Offer

class OfferBuyClickListener(
    val holder: OffersAdapter.OfferViewHolder,
    val offer: Offer,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.onBuyOfferClick(offer)
    }
}
