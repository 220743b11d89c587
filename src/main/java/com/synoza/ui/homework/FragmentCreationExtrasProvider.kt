/*
 * Supplies the hosting activity's default creation extras on each call; requireActivity throws
 * while the fragment is detached.
 */
package com.synoza.ui.homework

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentCreationExtrasProvider(private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
