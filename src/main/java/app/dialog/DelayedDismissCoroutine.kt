package app.dialog

import kotlinx.coroutines.awaitCancellation

// Suspends until the scope is cancelled, then dismisses the dialog.
class DelayedDismissCoroutine(private val dialog: BaseDialog) {

    suspend fun run() {
        try {
            awaitCancellation()
        } finally {
            // Always runs, because awaitCancellation can end only by throwing.
            dialog.dismiss(null)
        }
    }
}
