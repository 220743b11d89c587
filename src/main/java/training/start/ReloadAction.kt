/*
 * Retry action: animates the dialog, hides the error view and starts a new branch load, keeping
 * its job in loadJob.
 */
package training.start

import android.view.View
import com.studyless.R

class ReloadAction(private val dialog: StartTrainingDialog) : () -> Unit {
    override fun invoke() {
        dialog.animateLayout()

        dialog.findViewById<View>(R.id.exceptionView).visibility = View.GONE
        dialog.loadJob = dialog.loadBranches()
    }
}
