/*
 * Adapts an untyped supplier into a ViewModelStoreOwner supplier.
 */
package com.synoza.ui.branches

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(
    private val provider: () -> Any?
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        // Unchecked cast: a result that is not an owner throws ClassCastException.
        return provider.invoke() as ViewModelStoreOwner
    }
}
