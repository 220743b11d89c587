/*
 * Starts an AutoTransition on root, taking its duration from the AnimationTransition.
 */
package app.ui.util

import android.view.ViewGroup
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.transition.AnimationTransition

object TransitionManagerHelper {
    /** Animates the changes made to root's children in this frame. */
    fun beginDelayedTransition(root: ViewGroup, transition: AnimationTransition) {
        val auto = AutoTransition().setDuration(transition.duration)
        // AutoTransition plays its steps one after another by default, so only ORDERING_TOGETHER
        // needs setting, and any other ordering keeps that default.
        if (transition.ordering == TransitionSet.ORDERING_TOGETHER) auto.setOrdering(TransitionSet.ORDERING_TOGETHER)
        TransitionManager.beginDelayedTransition(root, auto)
    }
}
