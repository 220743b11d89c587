/*
 * Drives a subject purchase: a user signs in, picks a subject that is not yet theirs and lands on
 * its offers list, where the billing answers that nothing was paid. SubjectScreens holds the app
 * and gives the navigation, row and text helpers. One test checks that an unpaid purchase changes
 * nothing. The other rebinds a row by hand to check that the discount views are cleared.
 */
package com.synoza.ui.offers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.offers.OffersAdapter
import app.data.BillingManager
import com.studyless.R
import com.synoza.ui.select_subject.SubjectScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

/** A subject to buy opens its offers; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class OffersListTest {
    private val app = SubjectScreens()

    private fun openOffers() {
        app.signIn("oleh@academy.example", "secret2")
        app.clickSubject("Business English")
        // Done once the offers screen is current and its list has rows.
        AppRunner.settle(realMillis = 3000) { app.destination() == R.id.offersListScreen && app.itemCount(R.id.recyclerOffers) > 0 }
    }

    @Test
    fun buyingAnOfferUnpaidKeepsTheSubjectLockedAndSaysSo() {
        openOffers()
        assertEquals(R.id.offersListScreen, app.destination())
        // The user's subject on the backend is still 11, so opening the offers changed nothing.
        assertEquals(11, AppRunner.backend.subjectOf("oleh@academy.example"))

        val offer = app.rows(R.id.recyclerOffers).single()
        assertEquals("Full course", app.text(offer, R.id.textTitle))
        assertEquals("19.99 USD", app.text(offer, R.id.textPrice))
        assertEquals("29.99 USD", app.text(offer, R.id.textOldPrice))
        // The badge shows the cut from the old price: (29.99 - 19.99) / 29.99 ≈ 0.3334, shown as
        // -33.3 %.
        assertEquals("-33.3 %", app.text(offer, R.id.imagePercDiscount))

        offer.findViewById<View>(R.id.buttonBuyOffer)!!.performClick()
        AppRunner.settle(realMillis = 2000) { app.snackbarText() != null }
        assertEquals("The payment was not made. The subject stays locked.", app.snackbarText())
        // The row, read again after the failed payment, must still offer the buy button and no
        // purchased mark.
        val shown = app.rows(R.id.recyclerOffers).single()
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.buttonBuyOffer)!!.visibility)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.textPurchased)!!.visibility)
    }

    @Test
    fun aRowReboundToAnOfferWithoutADiscountShowsNoOldPriceNorBadge() {
        openOffers()
        val recycler = app.view<RecyclerView>(R.id.recyclerOffers)
        val row = app.rows(R.id.recyclerOffers).single()
        val offer = (recycler.adapter as OffersAdapter).items.single()
        // The row that showed the discounted offer is bound to one at its full price.
        (recycler.getChildViewHolder(row) as OffersAdapter.OfferViewHolder).bind(offer.copy(id = 2, oldPrice = null), null)
        assertEquals("19.99 USD", app.text(row, R.id.textPrice))
        assertEquals(View.GONE, row.findViewById<View>(R.id.textOldPrice)!!.visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imagePercDiscount)!!.visibility)
    }
}
