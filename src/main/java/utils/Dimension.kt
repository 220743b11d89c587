package utils

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

/** The dimension in pixels, unrounded. */
fun dimension(@DimenRes id: Int, fragment: Fragment): Float = fragment.resources.getDimension(id)
