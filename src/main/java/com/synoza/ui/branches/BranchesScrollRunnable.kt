/*
 * Runnable that, when run, asks the fragment's spacingDecoration to refresh.
 */
package com.synoza.ui.branches

import androidx.recyclerview.widget.RecyclerView

class BranchesScrollRunnable(
    recycler: RecyclerView,
    private val fragment: BranchesTreeFragment
) : Runnable {

    override fun run() {
        with(fragment) {
            spacingDecoration.refresh()
        }
    }
}
