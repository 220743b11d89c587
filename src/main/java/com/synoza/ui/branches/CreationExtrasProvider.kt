/*
 * Supplies CreationExtras from a lazily resolved ViewModelStoreOwner, which is resolved only when
 * invoke runs.
 */
package com.synoza.ui.branches

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val owner = lazy.value
        // An owner without a default factory gives CreationExtras.Empty rather than an error.
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else CreationExtras.Empty
    }
}
