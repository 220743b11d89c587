/*
 * Small fragment helpers for dimensions, font resources, coroutines tied to the view, and
 * percentages; for example, toPercent turns 0.456 into 46.
 */
package utils

import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Returns the dimension in pixels as a float, without rounding.
 */
fun dimenFloat(@DimenRes id: Int, fragment: Fragment): Float = fragment.resources.getDimension(id)

/** The font resource of a company font name in a Typeface style. */
fun fontResource(font: String, style: Int): Int = font.fontResourceId(style)

/** Runs block while the fragment's view lives. */
fun Fragment.launchInViewScope(block: suspend CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

/** A progress fraction (0..1) as a whole percent. */
fun Float.toPercent(): Int = (this * 100).roundToInt()
