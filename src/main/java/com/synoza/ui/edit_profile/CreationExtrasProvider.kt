/*
 * Supplies view model creation extras, taken from a lazily obtained owner each time it is invoked,
 * with an empty set when the owner offers no defaults.
 */
package com.synoza.ui.edit_profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val owner: Lazy<*>) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        // Reading value initializes the lazy owner on the first call; a value that is not a
        // ViewModelStoreOwner throws ClassCastException.
        val owner = owner.value as ViewModelStoreOwner
        //Check if the owner has default view model creation extras
        val hasDefaultViewModelProviderFactory = owner as? HasDefaultViewModelProviderFactory
        val defaultViewModelCreationExtras = hasDefaultViewModelProviderFactory?.defaultViewModelCreationExtras
        if (defaultViewModelCreationExtras != null) {
            return defaultViewModelCreationExtras
        }
        return CreationExtras.Empty
    }
}
