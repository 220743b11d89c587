/*
 * Shows offers as RecyclerView rows; DiffRecyclerAdapter matches rows by offer id, then compares
 * whole offers to decide which to redraw. Each OfferViewHolder fills one row from an Offer:
 * prices, discount badge, texts, image and purchase state. A buy tap goes through
 * OfferBuyClickListener back to the adapter's onBuyOfferClick.
 */
package app.offers

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.util.getDrawableCompat
import com.google.android.gms.internal.play_billing.DateNumberHelpers
import com.synoza.models.subjects.Offer
import com.studyless.R
import com.synoza.databinding.ItemOfferBinding

/**
 * The buy callback is given once and passed to every view holder created; the list starts empty
 * and is filled later through updateItems.
 */
class OffersAdapter(
    val context: Context,
    val onBuyOfferClick: (Offer) -> Unit,
) : DiffRecyclerAdapter<Offer>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Offer> {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return OfferViewHolder(ItemOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onBuyOfferClick, context)
    }

    override fun areContentsTheSame(old: Offer, new: Offer): Boolean {
        return old == new
    }

    override fun areItemsTheSame(old: Offer, new: Offer): Boolean {
        // Rows are matched by id, so an offer whose price or purchase state changes is redrawn in
        // its row rather than removed and inserted.
        return old.id == new.id
    }

    class OfferViewHolder(val binding: ItemOfferBinding,
                          val onBuyOfferClick: (Offer) -> Unit,
                          val context: Context,
                          ) : DiffViewHolder<Offer>(binding.root) {

        override fun bind(item: Offer, fields: ValueWithFields<Offer>?) {
            val priceAmount = item.price
            val oldPriceAmount = item.oldPrice
            val priceCurrency = item.currencyCode?.uppercase()
            // The amount goes through DateNumberHelpers.formatRounded with 2, then a space and the
            // upper-cased currency code.
            val priceString = "${priceAmount?.let { DateNumberHelpers.formatRounded(it, 2) }} $priceCurrency"
            val oldPriceString = oldPriceAmount?.let { "${DateNumberHelpers.formatRounded(it, 2)} $priceCurrency" }

            binding.textPrice.text = priceString
            binding.layoutPriceCorner.apply {
                // The struck-out old price and the discount badge show only when an old price
                // exists and is higher than the current price; an equal or lower old price hides
                // both.
                if (oldPriceString != null && oldPriceAmount!! > priceAmount!!) {
                    binding.textOldPrice.apply {
                        visibility = View.VISIBLE
                        text = oldPriceString
                        paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    binding.imagePercDiscount.apply {
                        visibility = View.VISIBLE
                        // The discount is a share of the old price: 200 to 150 gives 50 / 2 = 25
                        // before DateNumberHelpers.formatRounded.
                        val onePercent = oldPriceAmount.div(100F)
                        val discount = (oldPriceAmount - priceAmount)
                        val discountPercent = DateNumberHelpers.formatRounded(discount.div(onePercent), 1)
                        text = "-$discountPercent %"
                    }
                    // The discount background; a row without a discount gets the plain one back.
                    background = this@OfferViewHolder.context.getDrawableCompat(R.drawable.discount_price_corner)
                } else {
                    // Views are recycled, so both must be hidden here, or a row that once showed a
                    // discount would keep showing it.
                    binding.textOldPrice.visibility = View.GONE
                    binding.imagePercDiscount.visibility = View.GONE
                    background = this@OfferViewHolder.context.getDrawableCompat(R.drawable.price_corner)
                }
            }

            binding.textTitle.text = item.name
            binding.textDescription.text = item.description

            binding.imageOffer.load(item.illustrationImage.url, null)

            val purchased = item.purchased
            // A null purchased state leaves these three views as the previous bind of this
            // recycled holder set them.
            if (purchased != null) {
                binding.textPurchased.visibility = if (purchased) View.VISIBLE else View.GONE
                binding.layoutPriceCorner.visibility = if (purchased) View.GONE else View.VISIBLE
                // INVISIBLE rather than GONE keeps the space the button takes in the row.
                binding.buttonBuyOffer.visibility =
                    if (purchased) View.INVISIBLE else View.VISIBLE
            }

            // Handle button click
            binding.buttonBuyOffer
                .setOnClickListener(OfferBuyClickListener(this, item))
        }
    }
}
