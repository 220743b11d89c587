package training.start

import android.view.View
import com.studyless.R

class ReloadAction(private val fragment: StartTrainingDialog) : () -> Unit {
    override fun invoke() {
        fragment.animateLayout()

        // Hides the error view first, and the new job replaces the stored loadJob.
        fragment.findViewById<View>(R.id.exceptionView).visibility = View.GONE
        fragment.loadJob = fragment.loadBranches()
    }
}
