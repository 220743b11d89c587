/*
 * Builds the BranchAdapter whose selection callback keeps the dialog's select-all checkbox in
 * step, comparing only list sizes. For example, with 5 branches and the box checked, deselecting
 * one gives 4 != 5, so the box is unchecked. Selecting the fifth again re-checks it. The callback
 * then stores the selection in dialog.selectedIds.
 */
package training.start

import com.google.android.material.checkbox.MaterialCheckBox
import com.studyless.R

class AdapterFactory(private val dialog: StartTrainingDialog) : () -> BranchAdapter {
    override fun invoke(): BranchAdapter = BranchAdapter { branches ->
        if (dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked
            && branches.size != dialog.branches.size
        ) {
            dialog.isLoaded = true
            dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = false
        } else if (!dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked
            && branches.size == dialog.branches.size
        ) {
            dialog.isLoaded = true
            dialog.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = true
        }
        // The dialog gets the adapter's own list, not a copy.
        dialog.selectedIds = branches
    }
}
