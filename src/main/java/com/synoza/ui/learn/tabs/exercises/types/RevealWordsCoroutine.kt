/*
 * Makes every word pair of an exercise 8 screen fully opaque. When animating it first suspends for
 * delayAnimationDuration, then starts all fades over that same duration without waiting for them;
 * otherwise alpha is set at once.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.widget.TextView
import kotlinx.coroutines.delay

internal class RevealWordsCoroutine(
    private val animate: Boolean,
    private val fragment: Exercise8Fragment
) {
    suspend operator fun invoke() {
        if (animate) delay(fragment.delayAnimationDuration)
        fragment.wordPairs.forEach { (t: TextView, a: TextView) ->
            if (animate) {
                t.animate().setDuration(fragment.delayAnimationDuration).alpha(1f)
                a.animate().setDuration(fragment.delayAnimationDuration).alpha(1f)
            } else {
                t.alpha = 1f
                a.alpha = 1f
            }
        }
    }
}
