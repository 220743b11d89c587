/*
 * Returns the same wrapped fragment instance on every call.
 */
package com.synoza.ui.edit_profile

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : (() -> Fragment) {
    override fun invoke() = fragment
}
