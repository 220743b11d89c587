package app.popups.base

import androidx.fragment.app.b_2

suspend fun popupCloseCoroutine(fragment: PopupFragment<*>, onClose: (() -> Unit)?) {
    val fragmentManager = fragment.r()
    val transaction = b_2(fragmentManager)
    transaction.l(fragment)
    transaction.g()
    // onClose runs last, after the transaction calls; a null callback is skipped.
    onClose?.invoke()
}
