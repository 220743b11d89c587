/*
 * Wraps one fixed fragment as a function that always returns it.
 */
package com.synoza.ui.learn

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke() = fragment
}
