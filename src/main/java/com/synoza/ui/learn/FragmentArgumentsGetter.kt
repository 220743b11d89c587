/*
 * Returns the fragment's arguments, read fresh on each call. A null Bundle throws
 * IllegalStateException naming the fragment, so callers never get null despite the nullable return
 * type.
 */
package com.synoza.ui.learn

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsGetter(
    private val fragment: Fragment
) : Function0<Bundle?> {
    override fun invoke(): Bundle? {
        val arguments = fragment.arguments
        if (arguments == null) {
            throw IllegalStateException("Fragment " + fragment + " has null arguments")
        } else {
            return arguments
        }
    }
}
