/*
 * Stand-in for the app's Google Play Billing client (app.data.BillingManager), which can't be had
 * here: the store knows no purchases and answers every purchase unpaid. Only a test's own call to
 * markPaid makes it count a product as bought.
 */
package app.data

import android.app.Application
import app.data2.OffersCallback
import kotlinx.coroutines.CoroutineScope

class BillingManager(val application: Application, val scope: CoroutineScope) {
    /** Told the bought product ids each time the purchases are loaded. */
    var fetcher: OffersCallback? = null

    suspend fun loadPurchases() {
        fetcher?.onFetchOffers(synchronized(paid) { paid.toSet() })
    }

    /** Runs the store's purchase of a product; true when it was paid. */
    suspend fun purchase(productId: String): Boolean = synchronized(paid) { productId in paid }

    companion object {
        @Volatile
        var instance: BillingManager? = null

        private val paid = mutableSetOf<String>()

        /** For tests only: the store then counts the product as bought. */
        fun markPaid(productId: String) = synchronized(paid) { paid.add(productId) }
    }
}
