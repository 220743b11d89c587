/*
 * Holds mutable settings that start at sequential ordering and a duration of 300, and can be
 * changed any time before use.
 */
package app.ui.transition

import androidx.transition.TransitionSet

/**
 * An animated change of a view group's children (androidx AutoTransition: fade out, move, fade
 * in), with its ordering and duration. TransitionManagerHelper starts it.
 */
class AnimationTransition {
    /** TransitionSet.ORDERING_TOGETHER or ORDERING_SEQUENTIAL; any other value keeps AutoTransition's sequential order. */
    var ordering: Int = TransitionSet.ORDERING_SEQUENTIAL
    var duration: Long = 300L
}
