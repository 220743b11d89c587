package extensions

/** A raw state as a Result: a Result stays as it is, any other value is a success. */
@Suppress("UNCHECKED_CAST")
fun <T> recoverResult(state: Any?): Result<T> =
    if (state is Result<*>) state as Result<T> else Result.success(state as T)
