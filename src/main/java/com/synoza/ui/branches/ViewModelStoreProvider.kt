/*
 * Gives the ViewModelStore of a lazily resolved owner, resolving that owner on the first invoke
 * rather than at construction.
 */
package com.synoza.ui.branches

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        val viewModelStoreOwner = lazy.value
        return viewModelStoreOwner.viewModelStore
    }
}
