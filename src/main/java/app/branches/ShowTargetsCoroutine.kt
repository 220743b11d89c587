/*
 * A suspending fragment extension that waits half a second, collects up to six of the laid-out
 * branch rows and opens a tutorial dialog highlighting them, tied to the view lifecycle and a
 * branches-screen flag.
 */
package app.branches

import android.graphics.RectF
import android.view.View
import com.synoza.ui.branches.BranchesTreeFragment
import com.studyless.R
import kotlinx.coroutines.delay
import garbetor.HighlightInfo
import garbetor.SharedPrefsProvider
import garbetor.GarbeTorDialog

suspend fun BranchesTreeFragment.showTargets() {
        delay(500)
        val recyclerView = binding.recyclerBranches
        val layoutManager = recyclerView.layoutManager ?: return
        val nodes = mutableListOf<View>()
        // Caps the highlighted rows at six even when more are on screen.
        val count = minOf(layoutManager.childCount, 6)
        for (i in 0 until count) {
            layoutManager.getChildAt(i)?.let { nodes.add(it) }
        }
        // Returns without showing a dialog when no children are laid out yet.
        if (nodes.isEmpty()) return
        val highlights = listOf(
            HighlightInfo(nodes, R.string.tutorial_branches_1, RectF(6f, 6f, 6f, 6f))
        )
        GarbeTorDialog(
            requireContext(), viewLifecycleOwner.lifecycle, highlights,
            SharedPrefsProvider.GarbeTorFlag.BRANCHES_SCREEN
        )
    }
