/*
 * Base popup on DataFragment that fades its whole view in while the content layout grows from half
 * size with an overshoot. close() fades the view out and then removes the fragment through
 * popupCloseCoroutine. Background taps and back presses close it only when hideOnTap is set, and
 * load errors go to a snackbar tied to the current view.
 */
package app.popups.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.data.LoadingState
import app.ui.base.DataFragment
import app.ui.snackbar.SnackbarHelper
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import com.synoza.api.ApiException
import com.studyless.R

abstract class PopupFragment<T>(
    layoutId: Int,
    @JvmField val hideOnTap: Boolean,
    @JvmField val keepState: Boolean
) : DataFragment<T>(layoutId) {

    @JvmField var contentLayout: View? = null
    @JvmField val animDuration: Long = 300L

    @JvmField var snackbarHelper: SnackbarHelper? = null

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A non-null bundle means the fragment is being recreated, so popups without keepState
        // remove themselves instead of restoring.
        if (!keepState && bundle != null) {
            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(this)
            transaction.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held; onViewCreated builds both again.
        contentLayout = null
        snackbarHelper = null
    }

    override suspend fun handleStates(states: Map<Enum<*>, LoadingState>) {
    }

    override suspend fun handleAction(action: Enum<*>, error: ApiException) {
        // Errors are not shown while there is no view, because the helper is null then.
        snackbarHelper?.showError(action, error)
    }

    final override fun showContent() {
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        snackbarHelper = SnackbarHelper(view as ViewGroup)
        
        view.setOnClickListener(View.OnClickListener {
            if (hideOnTap) {
                close(null)
            }
        })

        contentLayout = view.findViewById(R.id.layoutContent)
        contentLayout?.setOnClickListener(NoOpClickListener())

        view.visibility = View.INVISIBLE
        view.fadeIn(animDuration)

        contentLayout?.let { content ->
            content.scaleX = 0.5f
            content.scaleY = 0.5f
            content.animate()
                .setDuration(animDuration)
                .setInterpolator(OvershootInterpolator(1.5f))
                .scaleX(1.0f)
                .scaleY(1.0f)
        }
    }

    fun close(onClose: (() -> Unit)?) {
        requireView().fadeOut(animDuration) {
            // launchWhenStarted holds the removal until the lifecycle is at least STARTED, so a
            // fade that ends while the fragment is stopped delays the transaction.
            lifecycleScope.launchWhenStarted {
                popupCloseCoroutine(this@PopupFragment, onClose)
            }
        }
    }

    final override fun handleBack() {
        if (hideOnTap) {
            close(null)
        }
    }

    // Swallows taps on the content so they don't reach the background's close handler.
    class NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) { }
    }
}
