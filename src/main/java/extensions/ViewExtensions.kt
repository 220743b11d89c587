/*
 * Helpers for fragment view coroutines and view margins.
 */
package extensions

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun Fragment.launchOnViewLifecycle(block: suspend CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // The cast throws when the layout params carry no margins. Assigning the params back makes the
    // view lay out again.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
