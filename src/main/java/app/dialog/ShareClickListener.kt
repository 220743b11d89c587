/*
 * Runs the screenshot share action on the dialog's lifecycle coroutine scope, so it is cancelled
 * when that lifecycle is destroyed.
 */
package app.dialog

import android.view.View
import androidx.lifecycle.coroutineScope
import app.learn.screens.TakeScreenshotFunction
import kotlinx.coroutines.launch

internal class ShareClickListener(
    private val shareAction: TakeScreenshotFunction,
    private val dialog: LevelsRewardDialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.lifecycle.coroutineScope.launch { shareAction(dialog) }
    }
}
