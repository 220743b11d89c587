/*
 * Converts dp to pixels using either a fragment's display density or the system's density.
 */
package utils

import android.content.res.Resources
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

/**
 * The result is rounded to the nearest pixel: 3 dp at density 2.75 gives 8.
 */
fun dpToPx(dp: Int, fragment: Fragment): Int = (dp * fragment.resources.displayMetrics.density).roundToInt()

/** dp in pixels of the device's screen, for views. */
fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
