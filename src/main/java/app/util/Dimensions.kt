/*
 * getDimensionPixelSize rounds to whole pixels and gives at least 1 for a nonzero size.
 */
package app.util

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

fun dimenPx(@DimenRes id: Int, fragment: Fragment): Int = fragment.resources.getDimensionPixelSize(id)
