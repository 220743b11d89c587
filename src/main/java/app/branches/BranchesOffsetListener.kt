/*
 * Ties the carousel's opacity to how far the app bar has collapsed.
 */
package app.branches

import com.google.android.material.appbar.AppBarLayout
import com.synoza.ui.branches.BranchesTreeFragment
import kotlin.math.abs

/** Fades the branches carousel out as the app bar collapses. */
class BranchesOffsetListener(private val fragment: BranchesTreeFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        // verticalOffset runs from 0 down to -range: with range 200, -50 gives alpha 0.75; a range
        // of 0 keeps it opaque and avoids dividing by zero.
        fragment.binding.recyclerBranches.alpha = if (range == 0) 1f else 1f - abs(verticalOffset).toFloat() / range
    }
}
