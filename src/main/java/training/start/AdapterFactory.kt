package training.start

import com.google.android.material.checkbox.MaterialCheckBox
import com.studyless.R

class AdapterFactory(private val fragment: StartTrainingDialog) : () -> BranchAdapter {
    /**
     * Keeps the select-all box in step: cleared once any branch is deselected, checked once every
     * branch is selected. The count comparison assumes no duplicate ids.
     */
    override fun invoke(): BranchAdapter = BranchAdapter { branches ->
        if (fragment.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked
            && branches.size != fragment.branches.size
        ) {
            fragment.isLoaded = true
            fragment.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = false
        } else if (!fragment.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked
            && branches.size == fragment.branches.size
        ) {
            fragment.isLoaded = true
            fragment.findViewById<MaterialCheckBox>(R.id.checkAllBranches).isChecked = true
        }
        // The fragment gets the adapter's own list, not a copy.
        fragment.selectedIds = branches
    }
}
