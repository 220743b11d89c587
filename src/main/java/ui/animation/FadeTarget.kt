/*
 * An interface that exposes the single view a fade is applied to.
 */
package ui.animation

import android.view.View

/** Something whose view TaggedAnimatorListener fades. */
interface FadeTarget {
    val fadingView: View
}
