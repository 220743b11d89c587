/*
 * Gives navigation screens a common path for API failures. bindViewModel passes an ActionViewModel
 * to collectActionViewModel, and each handleAction call shows the error's message, then runs its
 * consume callback. The snackbarHelper behind that message exists only between onViewCreated and
 * onDestroyView. The remaining methods put popups and dialogs over the screen, either in the
 * activity or among this screen's own fragments.
 */
package app.ui.base

import androidx.appcompat.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.data.ActionViewModel
import app.data.LoadingState
import app.ui.snackbar.SnackbarHelper
import com.studyless.R
import com.synoza.api.ApiException

/**
 * A screen of the navigation graph: the host that its child fragments hand their API errors and
 * loading states to (findHostFragment). An error shows its message at the bottom of the screen.
 */
abstract class ApiRequestScope<T>(@LayoutRes layout: Int) : DataFragment<T>(layout) {

    open val screenName: String? = null

    var snackbarHelper: SnackbarHelper? = null

    override fun screenName(): String? = screenName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must be a ViewGroup, or this cast throws ClassCastException.
        snackbarHelper = SnackbarHelper(view as ViewGroup)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view; a message that arrives later is skipped by the safe call in
        // handleApiException.
        snackbarHelper = null
    }

    fun bindViewModel(viewModel: ActionViewModel) = collectActionViewModel(viewModel)

    override suspend fun handleAction(key: Enum<*>, error: ApiException) {
        handleApiException(key, error)
        // consume runs after the message, and only when the error carries one.
        error.consume?.invoke()
    }

    override suspend fun handleStates(statuses: Map<Enum<*>, LoadingState>) = Unit

    open suspend fun handleApiException(action: Enum<*>?, ex: ApiException?) {
        if (ex == null) return
        // 500 and 503 get fixed texts; any other code shows the exception's message, or
        // error_exception when that message is null.
        val message = when (ex.statusCode) {
            500 -> getString(R.string.error_server)
            503 -> getString(R.string.error_network_communication)
            else -> ex.message ?: getString(R.string.error_exception)
        }
        snackbarHelper?.show(message)
    }

    open fun navigateBack() = handleBack()

    /** Shows a popup over the whole screen; the popup removes itself when it closes. */
    fun showPopupOverScreen(popup: Fragment) {
        // Added through the activity's manager, so removing this screen does not remove the popup.
        requireActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, popup).commit()
    }

    /** Shows a dialog over this screen. */
    fun showDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, null)

    /** Shows a popup over this screen among its own fragments (the root view needs an id), so it goes with the screen. */
    fun showPopup(popup: Fragment) {
        childFragmentManager.beginTransaction().add(requireView().id, popup).commit()
    }

    /** Asks with message; the positive button runs onPositiveClick, the negative one only closes. */
    fun showDialog(message: String, negativeButtonText: String, positiveButtonText: String, onPositiveClick: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setNegativeButton(negativeButtonText, null)
            .setPositiveButton(positiveButtonText) { _, _ -> onPositiveClick() }
            .show()
    }
}
