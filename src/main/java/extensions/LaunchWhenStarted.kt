package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** Runs block once the fragment's view is started (paused below STARTED), ending with the view. */
@Suppress("DEPRECATION")
fun Fragment.launchWhenStarted(block: suspend CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launchWhenStarted(block)
