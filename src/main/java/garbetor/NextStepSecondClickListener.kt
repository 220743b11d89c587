package garbetor

import android.view.View

class NextStepSecondClickListener(val dialog: GarbeTorDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Shows the next step, or dismisses and runs onComplete after the last one.
        GarbeTorDialog.advance(dialog)
    }

}
