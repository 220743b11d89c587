package app.data

import app.data2.DataCache

/** Suspending call which writes to the local storage/cache on a different coroutine from the one which issued the load. */
internal class StoreCacheCoroutine<T>(private val viewModel: DataViewModel<T>, private val value: T){
  @Suppress("SuspiciousCallableReferenceInLambda")
  suspend operator fun invoke() {
    // Called on Dispatchers.IO from viewModelScope, apart from the loading coroutine.
    viewModel.cache?.writeToCache(value)
  }
}
