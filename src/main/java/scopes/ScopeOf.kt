/*
 * Wraps a lifecycle owner's coroutine scope so callers can launch plain blocks that are cancelled
 * together with that owner.
 */
package scopes

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** The coroutine scope of a fragment's view: actions launched here end with the view. */
class ViewScope(private val owner: LifecycleOwner) {
    fun launch(action: () -> Unit) = owner.lifecycleScope.launch { action() }
}

/**
 * Call this only while the fragment has a view, because viewLifecycleOwner throws when there is
 * none.
 */
fun Fragment.scopeOf() = ViewScope(viewLifecycleOwner)
