/*
 * Dismiss callback that invokes the dialog's onComplete flag.
 */
package garbetor

class FinishCallbackAction(val dialog: GarbeTorDialog) : () -> Unit {

    override operator fun invoke() {
        dialog.onComplete.invoke()
    }

}
