/*
 * Shows a DataViewModel's data in the view with id layoutContent, with a centered progress
 * indicator and an error view. Both are taken from the layout, or built in code when either is
 * absent. bindViewModel collects the model's data flow. Before the first non-null value it waits
 * for any pending layout, then calls drawData, stores the value and increments drawCount.
 * handleLoadings and handleExceptions send the LOAD_DATA entry to the indicator and the error
 * view, and pass the other keys on. onViewCreated resets drawCount, so each new view starts again
 * from its first draw.
 */
package app.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.api.ApiException
import com.synoza.ui.edit_profile.EditProfileScreen
import com.synoza.views.ExceptionLoadingView
import com.synoza.views.ExceptionLoadingView.Companion.displayErrorDefault
import com.studyless.R
import app.data.DataViewModel
import app.data.LoadingState
import app.log.AppLog
import app.ui.util.OneShotLayoutChangeListener
import app.ui.util.RemoveLayoutListenerAction
import app.ui.util.awaitFrame
import app.ui.util.fadeIn
import app.util.dimenPx
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Wraps content bound to a DataViewModel with a loading indicator and an error view; drawCount
 * counts the data values delivered to the current view.
 */
abstract class DataFragment<T> : ActionFragment {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through a safe call.
     */
    protected var progressIndicator: CircularProgressIndicator? = null
    protected var errorView: ExceptionLoadingView? = null
    var data: T? = null
        protected set
    protected var drawCount = 0
    private var contentView: View? = null

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
        progressIndicator = null
        errorView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentView = view.findViewById(R.id.layoutContent)
        // The root view must be a FrameLayout, because the cast throws otherwise; any views built
        // below are added to it.
        progressIndicator = (view as FrameLayout).findViewById(R.id.dataProgressIndicator)
        errorView = view.findViewById(R.id.dataExceptionLoadingView)
        // If either view is missing from the layout, both fields are set to new views held in a
        // wrapper that is centered vertically in the root.
        if (progressIndicator == null || errorView == null) {
            val layout = FrameLayout(requireContext())
            progressIndicator = CircularProgressIndicator(
                ContextThemeWrapper(requireContext(), R.style.AppTheme_LoadingIndicator),
                null
            ).also {
                layout.addView(
                    it,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).also { layoutParams -> layoutParams.gravity = Gravity.CENTER })
            }
            errorView = ExceptionLoadingView(requireContext(), null).also {
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // The error view spans the width minus the screen horizontal padding on each side.
                layoutParams.marginStart = dimenPx(R.dimen.screen_horizontal_padding, this)
                layoutParams.marginEnd = dimenPx(R.dimen.screen_horizontal_padding, this)
                layout.addView(it, layoutParams)
            }
            view.addView(
                layout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).also { it.gravity = Gravity.CENTER_VERTICAL })
            // Both start hidden; handleLoadings later shows the indicator only while LOAD_DATA is
            // SHOW_LOADING.
            progressIndicator!!.visibility = View.GONE
            errorView!!.visibility = View.GONE
        }
        // Reset for each view, so the first delivery to a recreated view again waits for layout
        // and calls showContent.
        drawCount = 0

        // Edit profile screens reload their data every time a view is created; with the default
        // null dataViewModel this does nothing.
        if (isEditProfile()) {
            dataViewModel?.refresh()
        }
    }

    override suspend fun handleExceptions(exceptions: Map<Enum<*>, ApiException>) {
        // When there is no LOAD_DATA entry, showError receives null.
        val loadError = exceptions[DataViewModel.Key.LOAD_DATA]
        showError(loadError)
        (exceptions - DataViewModel.Key.LOAD_DATA).forEach { (key, error) ->
            handleAction(key, error)
        }
    }

    protected open suspend fun showError(exception: ApiException?) {
        errorView?.apply {
            displayErrorDefault(exception)
        }
        // While nothing has been drawn, a load error starts the postponed enter transition, so the
        // screen is not held back waiting for data that failed.
        if (drawCount == 0 && exception != null) {
            startPostponedEnterTransition()
        }
    }

    override suspend fun handleLoadings(loadings: Map<Enum<*>, LoadingState>) {
        val loadingState = loadings[DataViewModel.Key.LOAD_DATA]
        // SHOW_LOADING shows the indicator; any other state, or a missing LOAD_DATA entry, hides
        // it.
        progressIndicator?.visibility =
            if (loadingState == LoadingState.SHOW_LOADING)
                View.VISIBLE
            else
                View.GONE
        handleStates(loadings - DataViewModel.Key.LOAD_DATA)
    }

    protected open fun showContent() {
        contentView?.let {
            if (!postponed) {
                it.fadeIn()
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    protected fun bindViewModel(viewModel: DataViewModel<T>) {
        collectActionViewModel(viewModel)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view lifecycle reaches CREATED again.
            // collectLatest cancels a drawData that is still running when a newer value arrives,
            // so data and drawCount are not updated for the cancelled value.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.dataFlow.collectLatest { data ->
                    AppLog.log("${this@DataFragment::class.simpleName}.collect.data: ${data?.let { "data" }}")
                    // Null values are skipped, leaving data and drawCount unchanged.
                    if (data != null) {
                        // Before the first data, wait for a pending layout of the view
                        if (drawCount == 0 &&
                            !ViewCompat.isLaidOut(requireView()) &&
                            requireView().isLayoutRequested
                        ) {
                            val view = requireView()
                            // Checks again inside the coroutine and resumes at once if layout has
                            // already finished. Otherwise it suspends on a layout change listener,
                            // and on cancellation RemoveLayoutListenerAction is registered for
                            // that listener.
                            suspendCancellableCoroutine<Unit> { continuation ->
                                if (view.isLaidOut && !view.isLayoutRequested) {
                                    continuation.resume(Unit)
                                } else {
                                    val listener = OneShotLayoutChangeListener(view, continuation)
                                    view.addOnLayoutChangeListener(listener)
                                    continuation.invokeOnCancellation(
                                        RemoveLayoutListenerAction(view, listener)
                                    )
                                }
                            }
                            awaitFrame(requireView())
                        }
                        // Called before data and drawCount are updated, so overrides see the
                        // previous value and version 0 on the first delivery.
                        drawData(this@DataFragment.data, data)
                        this@DataFragment.data = data
                        drawCount++
                    }
                }
            }
        }
    }

    protected open suspend fun drawData(oldData: T?, newData: T) {
        // The base version only reveals the content, on the first delivery to a view; an override
        // that skips super must make the content visible itself.
        if (drawCount == 0) {
            showContent()
        }
    }

    /**
     * True once a value has been drawn and the fragment is at least STARTED; it is false again
     * after a new view resets drawCount.
     */
    protected val isDataReady: Boolean
        get() = drawCount > 0 && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Null unless a subclass overrides it, which also turns the refresh in onViewCreated into a
     * no-op.
     */
    protected open val dataViewModel: DataViewModel<T>? by lazy<DataViewModel<T>?> { null }

    protected open fun isEditProfile() = this is EditProfileScreen
}
