package com.google.android.gms.internal.play_billing

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

/** Date and number helpers. */
object DateNumberHelpers {
    /** The calendar set to the start of its day. */
    fun startOfDay(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** The number rounded half up to the given digits after the point, e.g. 12.345 -> "12.35". */
    fun formatRounded(value: Float, digits: Int): String =
        BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()
}
