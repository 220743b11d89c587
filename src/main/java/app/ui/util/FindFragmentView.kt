/*
 * Finds a view by id inside the fragment's view, and throws when either the view or the id is
 * missing.
 */
package app.ui.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

fun findFragmentView(@IdRes id: Int, fragment: Fragment) = fragment.findViewByIdInFragment(id)
