/*
 * Click listener that selects rating 1 in the BranchRatingDialog.
 */
package app.dialog

import android.view.View

class RatingBadClickListener(private val dialog: BranchRatingDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.selectRating(1)
    }
}
