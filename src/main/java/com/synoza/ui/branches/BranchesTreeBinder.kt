/*
 * Function object that turns an already inflated fragment view into its
 * FragmentBranchesTreeBinding through the generated bind call.
 */
package com.synoza.ui.branches

import android.view.View
import com.synoza.databinding.FragmentBranchesTreeBinding

object BranchesTreeBinder : (View) -> FragmentBranchesTreeBinding {

    override fun invoke(
        view: View
    ): FragmentBranchesTreeBinding {
        return FragmentBranchesTreeBinding.bind(view)
    }
}
