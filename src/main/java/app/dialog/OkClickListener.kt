/*
 * Dismisses the levels reward dialog with no anchor view when clicked.
 */
package app.dialog

import android.view.View

internal class OkClickListener(private val dialog: LevelsRewardDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss(null)
    }
}
