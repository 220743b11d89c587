/*
 * Forwards a tapped branch to the fragment's onBranchSelected, passing the fragment itself as the
 * first argument.
 */
package app.ui.home

import com.synoza.models.branchesTree.Branch
import com.synoza.ui.main.tabs.home.HomeFragment

class BranchClickFunction(private val fragment: HomeFragment) : (Branch) -> Unit {
    override fun invoke(branch: Branch) {
        fragment.onBranchSelected(fragment, branch)
    }
}
