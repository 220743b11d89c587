/*
 * Next-button listener; the dismissal ends with BranchRatingDialog reporting the chosen rating.
 */
package app.dialog

import android.view.View

class NextButtonClickListener(private val dialog: BranchRatingDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss(null)
    }
}
