/*
 * Dialog button listener that resumes the suspended coroutine with Unit, whichever button was
 * pressed.
 */
package app.dialog

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation

class ResumeOnClickListener(private val continuation: CancellableContinuation<Unit>) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        continuation.resume(Unit, null)
    }
}
