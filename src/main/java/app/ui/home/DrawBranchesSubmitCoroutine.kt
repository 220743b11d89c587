/*
 * Suspending block, shaped like a coroutine body that takes its scope, that replaces the items of
 * the fragment's branches adapter with the captured list.
 */
package app.ui.home

import com.synoza.models.branchesTree.Branch
import com.synoza.ui.main.tabs.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

class DrawBranchesSubmitCoroutine(private val fragment: HomeFragment, private val branches: List<Branch>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.branchesAdapter.updateItems(branches)
    }
}
