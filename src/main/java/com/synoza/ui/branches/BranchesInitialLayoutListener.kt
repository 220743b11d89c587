/*
 * Removes itself on the first layout change, so the transition starts only once even though layout
 * runs again.
 */
package com.synoza.ui.branches

import android.view.View

/** Starts the screen's postponed enter transition once its view is first laid out. */
class BranchesInitialLayoutListener(private val fragment: BranchesTreeFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
        v.removeOnLayoutChangeListener(this)
        fragment.startPostponedEnterTransition()
    }
}
