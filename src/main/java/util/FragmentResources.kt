/*
 * Loads a drawable with the fragment's context. The fragment must be attached, and the resource
 * must resolve to a drawable.
 */
package util

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun getFragmentDrawable(@DrawableRes id: Int, fragment: Fragment): Drawable =
    ContextCompat.getDrawable(fragment.requireContext(), id)!!
