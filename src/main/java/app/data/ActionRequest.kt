/*
 * Gives every ActionViewModel a generic way to run one suspend backend call in viewModelScope and
 * route its outcome to a callback or to the key's error.
 */
package app.data

import androidx.lifecycle.viewModelScope
import com.synoza.api.ApiException
import com.synoza.api.callApi
import kotlinx.coroutines.launch

/**
 * Runs one backend call under key, the way CheckEmailJob does: the key's error is cleared, its
 * loading shown while the call runs, then the result goes to onResult or the error to errors.
 */
fun <R : Any> ActionViewModel.launchRequest(key: Enum<*>, call: suspend () -> R, onResult: suspend (R) -> Unit) {
    viewModelScope.launch {
        clearError(key)
        val loading = loadingStart(key)
        try {
            val result = callApi { call() }
            // loading() is called on both paths before the outcome is handed on, so the loading
            // state has already ended when onResult runs or the error is emitted.
            loading()
            onResult(result)
        } catch (e: ApiException) {
            loading()
            emitException(key, e)
        }
    }
}
