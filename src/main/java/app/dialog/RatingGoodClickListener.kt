/*
 * Click listener that selects rating 3 in the BranchRatingDialog.
 */
package app.dialog

import android.view.View

class RatingGoodClickListener(private val dialog: BranchRatingDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.selectRating(3)
    }
}
