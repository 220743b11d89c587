package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Starts a request for a screen without waiting for it. It runs in the activity's scope, so it
 * finishes even when the screen closes right after starting it.
 */
fun Fragment.launchRequest(request: suspend () -> Unit) =
    requireActivity().lifecycleScope.launch { request() }
