/*
 * Picks the factory for building view models: the lazily resolved owner's default factory when it
 * has one, otherwise the fragment's own default factory.
 */
package com.synoza.ui.edit_profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<*>
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy is read on every call; a value that is not an owner fails the cast with
        // ClassCastException.
        val owner = owner.value as ViewModelStoreOwner
        //check if the owner has default view model factory
        val hasDefaultViewModelProviderFactory = owner as? HasDefaultViewModelProviderFactory
        val defaultViewModelProviderFactory =
            hasDefaultViewModelProviderFactory?.defaultViewModelProviderFactory
        if (defaultViewModelProviderFactory != null) {
            return defaultViewModelProviderFactory
        }
        // Reached when the owner does not implement HasDefaultViewModelProviderFactory, so the
        // safe cast above gave null.
        return fragment.defaultViewModelProviderFactory
    }
}
