/*
 * Finds a view in a fragment's view, and throws if either the fragment's view or the found view is
 * missing.
 */
package viewutil

import android.view.View
import androidx.fragment.app.Fragment

fun <T : View> findViewByIdInFragment(id: Int, fragment: Fragment): T = fragment.requireView().findViewById<T>(id)!!
