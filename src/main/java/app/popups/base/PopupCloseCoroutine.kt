/*
 * Removes the popup with an asynchronous commit and then invokes the optional close callback.
 */
package app.popups.base


suspend fun popupCloseCoroutine(fragment: PopupFragment<*>, onClose: (() -> Unit)?) {
    val fragmentManager = fragment.parentFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.remove(fragment)
    transaction.commit()
    onClose?.invoke()
}
