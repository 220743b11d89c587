/*
 * A shared hook for errors that all screens would treat alike; returning false leaves each
 * exception with its caller.
 */
package app.data2

import com.synoza.api.ApiException

/**
 * Errors every screen would handle alike. None is taken here: each screen shows its own, so
 * every exception reaches the view model's errors.
 */
object ExceptionHandler {
    fun handle(exception: ApiException): Boolean = false
}
