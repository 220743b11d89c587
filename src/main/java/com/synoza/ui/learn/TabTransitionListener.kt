/*
 * Finishes a tab switch when its animation ends. The animated view is reset and hidden, the child
 * fragment tagged with tabA is capped at STARTED, and the one tagged with tabB is raised to
 * RESUMED. Any pending action stored on the screen then runs once. Start, cancel and repeat events
 * are ignored.
 */
package com.synoza.ui.learn

import android.animation.Animator
import android.view.View
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle

class TabTransitionListener(
    private val view: View,
    private val screen: LearnScreen,
    private val tabA: LearnScreen.Tab,
    private val tabB: LearnScreen.Tab
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.translationX = 0f
        view.visibility = View.INVISIBLE
        val tabFragment = screen.childFragmentManager.findFragmentByTag(tabA.name)
        if (tabFragment != null) {
            screen.childFragmentManager.commit {
                setMaxLifecycle(tabFragment, Lifecycle.State.STARTED)
            }
        }
        val lastTabFragment = screen.childFragmentManager.findFragmentByTag(tabB.name)
        if (lastTabFragment != null) {
            screen.childFragmentManager.commit {
                setMaxLifecycle(
                    lastTabFragment,
                    Lifecycle.State.RESUMED
                )
            }
        }
        // The field is cleared before the action runs, so an action that stores a new pending
        // action keeps it rather than having it wiped.
        screen.pendingAction?.let { action ->
            screen.pendingAction = null
            action.invoke()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
