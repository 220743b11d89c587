/*
 * Fade-out end action that shows the dialog's next step.
 */
package garbetor

class AdvanceStepAction(val dialog: GarbeTorDialog) : () -> Unit {

    override operator fun invoke() {
        dialog.showNextStep()
    }

}
