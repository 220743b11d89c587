package com.google.android.gms.internal.play_billing

import java.math.BigDecimal
import java.math.RoundingMode

/** Number helpers of this program's own build (a class its shrinker placed in this package). */
object h_2 {
    /** The value rounded half up to the given number of decimals. */
    fun r(value: Float, decimals: Int): Float =
        BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toFloat()
}
