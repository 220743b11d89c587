/*
 * Click listener that selects rating 2 in the BranchRatingDialog.
 */
package app.dialog

import android.view.View

class RatingNormalClickListener(private val dialog: BranchRatingDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.selectRating(2)
    }
}
