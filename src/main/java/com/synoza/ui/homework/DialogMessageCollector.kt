/*
 * Shows each emitted string in an alert dialog that back presses and outside taps cannot close. It
 * suspends until the positive-button listener resumes the coroutine, then signals sendErrorShown,
 * so messages appear one at a time.
 */
package com.synoza.ui.homework

import androidx.appcompat.app.AlertDialog
import app.dialog.DismissDialogAction
import app.dialog.ResumeOnClickListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

class DialogMessageCollector(private val fragment: HomeworkEditFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        showDialogAndAwait(value)
    }

    private suspend fun showDialogAndAwait(message: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            val builder = AlertDialog.Builder(fragment.requireActivity())
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveButton("\u041e\u041a", ResumeOnClickListener(cont))
            val dialog = builder.create()
            cont.invokeOnCancellation(DismissDialogAction(dialog))
            dialog.show()
        }
        // Reached only after resumption; if the coroutine is cancelled, the suspending call throws
        // and no signal is sent.
        fragment.tabExercisesViewModel.value.sendErrorShown.send(Unit)
    }
}
