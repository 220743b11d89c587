/*
 * Click listener that dismisses the LargeRewardDialog with no completion callback.
 */
package app.dialog

import android.view.View

internal class ViewDismissClickListener(private val dialog: LargeRewardDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss(null)
    }
}
