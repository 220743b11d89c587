package app.data2

/** Told the product ids the user has bought, each time the billing service loads them. */
interface OffersCallback {
    fun onFetchOffers(skus: Set<String>)
}
