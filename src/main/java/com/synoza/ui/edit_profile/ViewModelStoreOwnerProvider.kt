/*
 * Turns a nullable owner provider into a non-null one; a null result makes the cast throw.
 */
package com.synoza.ui.edit_profile

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: (() -> ViewModelStoreOwner?)) :
    (() -> ViewModelStoreOwner) {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
