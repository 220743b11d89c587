/*
 * Returns the hosting activity's default ViewModel factory, read on each call; requireActivity
 * throws when no activity is attached.
 */
package com.synoza.ui.homework

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentDefaultFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
