/*
 * Reads resource ids from styled attribute arrays; the caller still owns the array and must
 * recycle it.
 */
package app.ui.util

import android.content.res.TypedArray

object TypedArrayUtils {
    /** The resource id at index, or 0 when the attribute is not set. */
    fun getResourceId(array: TypedArray, index: Int): Int = array.getResourceId(index, 0)
}
