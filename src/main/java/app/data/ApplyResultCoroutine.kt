/*
 * Wraps one loaded result as a suspend call that, when invoked, hands the result to the view
 * model's applyResult.
 */
package app.data

/**
 * Invoked on Dispatchers.Main.immediate, so applyResult runs on the main thread.
 */
internal class ApplyResultCoroutine<T>(private val viewModel: DataViewModel<T>, private val result: T){
  suspend operator fun invoke() {
    viewModel.applyResult(result)
  }
}
