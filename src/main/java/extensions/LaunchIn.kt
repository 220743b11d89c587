package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Runs block in the scope of the fragment's view, so it ends with the view. */
fun Fragment.launchIn(block: suspend () -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch { block() }
