/*
 * Tracks loading and error state per enum key for view models, held in two state flows that the UI
 * can observe. emitException sends status 520 to crashlytics and offers the exception to
 * ExceptionHandler first. It stores the exception only if the handler does not take it.
 * loadingStart sets LOADING and schedules SHOW_LOADING after a delay. It returns a finisher that
 * the caller must run when the work ends, which sets NONE.
 */
package app.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SkillzApi
import app.data2.ExceptionHandler
import com.synoza.App
import com.synoza.api.ApiException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// 设置错误, 用于处理网络异常
abstract class ActionViewModel : ViewModel() {

    /**
     * Each key holds its latest exception. clearError keeps the key with a null value, while
     * consume removes the key entirely.
     */
    private val mutableErrors = MutableStateFlow<Map<Enum<*>, ApiException?>>(emptyMap())
    val errors = mutableErrors.asStateFlow()

    private val mutableStatuses = MutableStateFlow<Map<Enum<*>, LoadingState>>(emptyMap())
    val statuses = mutableStatuses.asStateFlow()

    companion object {
        // This is a getter, so the service is looked up on every access.
        val component: SkillzApi get() = App.ServiceLocator.appInstance().apiService
    }

    /** Marks key as loading before its load starts. */
    fun setLoading(key: Enum<*> = DataViewModel.Key.LOAD_DATA) {
        // Adding to the map builds a new map, so the state flow sees a changed value and emits it.
        mutableStatuses.value = mutableStatuses.value + (key to LoadingState.LOADING)
    }

    // 清空此 key 对应的错误
    fun clearError(key: Enum<*>) {
        mutableErrors.value = mutableErrors.value + (key to null)
    }

    suspend fun emitException(key: Enum<*>, exception: ApiException) {
        // 状态码 520 时上报异常信息
        if (exception.statusCode == 520) {
            val crashlytics = App.ServiceLocator.crashlytics()
            crashlytics.setCustomKey("statusCode", exception.statusCode)
            crashlytics.setCustomKey("error", exception.error)
            crashlytics.setCustomKey("message", exception.message ?: "")
            crashlytics.setCustomKey("cause", exception.cause?.toString() ?: "null")
            crashlytics.recordException(exception)
        }

        // 由异常处理器处理此异常
        val handled = ExceptionHandler.handle(exception)
        // When the handler returns true, nothing is stored for the key.
        if (handled) return

        // The copy's consume callback removes the key, launched on viewModelScope so it can be
        // called from code that does not suspend.
        val consumableException = exception.copy(
            consume = {
                viewModelScope.launch {
                    mutableErrors.value = mutableErrors.value - key
                }
            }
        )
        mutableErrors.value = mutableErrors.value + (key to consumableException)
    }

    /** userCancelDelayMillis 默认 500
     * 进入 LoadingState.LOADING 后等待 userCancelDelayMillis 才进入 LoadingState.SHOW_LOADING
     * minShowMillis 默认 500
     * 控制一旦进入 LoadingState.SHOW_LOADING 之后, 什么时候加载完成回到 LoadingState.NONE
     */
    suspend fun loadingStart(
        key: Enum<*>,
        userCancelDelayMillis: Long = 500,
        minShowMillis: Long = 500
    ): suspend () -> Unit {
        mutableStatuses.value = mutableStatuses.value + (key to LoadingState.LOADING)
        var startTimeMillis = 0L
        // The job uses the caller's coroutine context, so it runs as a child of the caller's job.
        val showLoadingJob = CoroutineScope(coroutineContext).launch {
            delay(userCancelDelayMillis)
            mutableStatuses.value = mutableStatuses.value + (key to LoadingState.SHOW_LOADING)
            startTimeMillis = System.currentTimeMillis()
        }
        return suspend {
            // If the work ends within userCancelDelayMillis, the job is still waiting. Cancelling
            // it means SHOW_LOADING is never set and no minimum wait applies.
            if (showLoadingJob.isActive) {
                showLoadingJob.cancel()
            } else {
                // Keeps SHOW_LOADING visible for at least minShowMillis ms. For example, shown at
                // 500 ms and finished at 700 ms gives 500 - 200 = 300 ms more wait.
                val delayed = minShowMillis - (System.currentTimeMillis() - startTimeMillis)
                if (delayed > 0) {
                    delay(delayed)
                }
            }
            // Both branches end at NONE for this key.
            mutableStatuses.value = mutableStatuses.value + (key to LoadingState.NONE)
        }
    }
}
