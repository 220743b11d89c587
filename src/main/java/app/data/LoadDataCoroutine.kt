package app.data

import androidx.lifecycle.viewModelScope
import app.log.AppLog
import com.synoza.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Loads data for a [DataViewModel]: serves from the cache if allowed, otherwise fetches
 * from the remote source, reports exceptions, and applies the result on the main thread.
 */
internal class LoadDataCoroutine<T>(private val reload: Boolean, private val viewModel: DataViewModel<T>, private val timeoutMillis: Long, private val coroutineContext: CoroutineContext){

  @Suppress("UNCHECKED_CAST")
  suspend operator fun invoke() {
    val loadType = when(reload){
      true  -> DataViewModel.LoadType.RELOAD_DATA
      false -> DataViewModel.LoadType.LOAD_DATA
    }
    var result: T? = null
    var fromCache = false
    var apiExceptionWhenLoading: ApiException? = null
    var throwableWhenLoading: Throwable? = null

    viewModel.startLoad(loadType)
    val endLoading = prepareLoad(viewModel, loadType, timeoutMillis)

    try {
      val cache = viewModel.cache
      try {
        if (!reload && cache != null) {
          fromCache = true
          // A failed read counts as a cache miss, so the remote fetch still runs.
          result = try {
            cache.readFromCache(false)
          } catch (ex: Exception) {
            null
          }
          fromCache = result != null
        }
        if (!fromCache) {
          result = viewModel.loadData()
        }
        // Only remote results are stored. The write runs in viewModelScope on IO, so ending this
        // load does not cancel it.
        if (!fromCache && viewModel.cache != null) {
          @Suppress("SuspiciousCallableReferenceInLambda")
          viewModel.viewModelScope.launch(Dispatchers.IO){
            StoreCacheCoroutine(viewModel, result as T).invoke() // asynchronously write to the cache
          }
        }
        endLoading()

        // Apply the result on the main thread.
        withContext(Dispatchers.Main.immediate) {
          ApplyResultCoroutine(viewModel, result as T).invoke()
        }
      } catch (ex: ApiException) {
        apiExceptionWhenLoading = ex
      }
      // endLoading still runs before the error is reported. The retry action calls load() again.
      if (apiExceptionWhenLoading != null) {
        endLoading()
        viewModel.emitException(DataViewModel.Key.LOAD_DATA, apiExceptionWhenLoading.copy(retry = LoadRetryAction(viewModel)))
      }
    } catch (th: Throwable){
      throwableWhenLoading = th
    }
    // Always executed after the try/catch block above, also on CancellationException and any other exceptions.
    AppLog.log("${viewModel::class.simpleName}.load(reload=$reload, coroutineContext=$coroutineContext) finally(fromCache=$fromCache)")

    viewModel.loadJob = null
    // A cache hit shows cached data first, then refreshes it with a one-second timeout. That
    // follow-up uses reload=true and skips the cache, so it cannot loop.
    if (fromCache) {
      // If the result was loaded from the cache, we want to launch a remote load as well.
      // To do that, we load again with reload enabled.
      viewModel.load(reload = true, timeoutMillis = 1000)
    }
    if(throwableWhenLoading != null){
      throw throwableWhenLoading
    }
  }

}
