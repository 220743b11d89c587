/*
 * Gives a failed load a retry that starts a fresh first load, which cancels any load still
 * running.
 */
package app.data

/**
 * Retry action attached to an ApiException. It calls load() with its default arguments.
 */
internal class LoadRetryAction<T>(private val viewModel: DataViewModel<T>) : () -> Unit {
  override fun invoke() {
    viewModel.load()
  }
}
