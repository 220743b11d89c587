/*
 * Casts whatever the provider returns to ViewModelStoreOwner, throwing ClassCastException when the
 * returned object is not one.
 */
package com.synoza.ui.learn

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerGetter(
    private val provider: () -> Any
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        provider.invoke().let {
            return it as ViewModelStoreOwner
        }
    }
}
