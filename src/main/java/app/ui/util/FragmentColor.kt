/*
 * Resolves a color resource through the fragment's context, and throws when the fragment is not
 * attached.
 */
package app.ui.util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun getFragmentColor(@ColorRes id: Int, fragment: Fragment): Int = ContextCompat.getColor(fragment.requireContext(), id)
