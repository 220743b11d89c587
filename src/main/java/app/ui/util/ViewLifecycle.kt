/*
 * Coroutine and window-inset helpers for views and fragments. They launch work on a fragment's
 * lifecycle, suspend until the next animation frame, and pass insets to a callback together with
 * the padding and margins captured when the listener was set.
 */
package app.ui.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Runs block on the fragment's lifecycle scope. */
fun Fragment.launchWithLifecycle(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(block = block)

/** Suspends until the view's next animation frame. */
suspend fun awaitFrame(view: View) = suspendCancellableCoroutine<Unit> { continuation ->
    view.postOnAnimation { continuation.resume(Unit) }
}

/**
 * Hands each window insets to block with the padding and margins the view had at the start,
 * and asks for the insets now.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect, Rect) -> WindowInsetsCompat) {
    // These are captured once here, so a block that adds insets to them gets the same result
    // however often insets arrive, and the offset does not grow on each call.
    val padding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val margin = (layoutParams as? ViewGroup.MarginLayoutParams)
        ?.let { Rect(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) } ?: Rect()
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> block(view, insets, padding, margin) }
    ViewCompat.requestApplyInsets(this)
}
