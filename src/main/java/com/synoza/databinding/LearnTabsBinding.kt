/*
 * Returns the view it was built with as the root, which for a merge layout is the parent that the
 * tabs were merged into.
 */
package com.synoza.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** The views of view_learn_tabs (a merge layout) inside LearnTabsView. */
class LearnTabsBinding(private val rootView: View, val layoutTabs: LinearLayout) : ViewBinding {
    override fun getRoot(): View = rootView
}
