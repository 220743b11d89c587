/*
 * Returns the ViewModelStore of the lazily held owner, resolving the Lazy only when invoked.
 */
package com.synoza.ui.learn

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ActivityViewModelStoreGetter(
    private val owner: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke() = owner.value.viewModelStore
}
