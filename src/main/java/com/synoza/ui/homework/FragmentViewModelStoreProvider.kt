/*
 * Returns the activity's ViewModelStore, so view models kept there live at activity scope, beyond
 * this fragment.
 */
package com.synoza.ui.homework

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
