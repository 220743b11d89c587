/*
 * Yields the store of a lazily resolved owner; a value that is not an owner fails the cast with
 * ClassCastException.
 */
package com.synoza.ui.edit_profile

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val owner: Lazy<*>) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        val owner = owner.value as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
