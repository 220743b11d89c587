/*
 * Collects a view model's error and loading maps while the view is started and, by default, passes
 * them to the handlers of the fragment returned by findHostFragment. Entries with null errors are
 * dropped, and each remaining key and error pair goes to handleAction. Subclasses override the
 * open handlers to take events themselves.
 */
package app.ui.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import app.data.ActionViewModel
import app.data.LoadingState
import app.ui.util.findHostFragment
import app.log.AppLog
import com.synoza.api.ApiException
import kotlinx.coroutines.flow.collectLatest

abstract class ActionFragment(@LayoutRes layout: Int) : BaseFragment(layout) {

    fun collectActionViewModel(viewModel: ActionViewModel) {
        // launchWhenStarted pauses collection below STARTED, and the scope ends with the view
        // lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest cancels a handler that is still running when a newer map arrives.
            viewModel.errors.collectLatest {
                AppLog.log("${this@ActionFragment::class.simpleName}.collect.exceptions: $it")
                // Pairs with a null error are removed, so {A: e, B: null} becomes {A: e}.
                handleExceptions(it.mapNotNull { (key, error) -> error?.let { key to it } }.toMap())
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.statuses.collectLatest {
                AppLog.log("${this@ActionFragment::class.simpleName}.collect.loadings: $it")
                handleLoadings(it)
            }
        }
    }

    open suspend fun handleExceptions(errors: Map<Enum<*>, ApiException>) {
        errors.forEach {
            handleAction(it.key, it.value)
        }
    }

    open suspend fun handleLoadings(loadings: Map<Enum<*>, LoadingState>) {
        handleStates(loadings)
    }

    open suspend fun handleAction(key: Enum<*>, error: ApiException) {
        findHostFragment().handleAction(key, error)
    }

    open suspend fun handleStates(statuses: Map<Enum<*>, LoadingState>) {
        findHostFragment().handleStates(statuses)
    }
}
