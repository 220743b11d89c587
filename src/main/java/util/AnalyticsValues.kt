/*
 * Turns an Int into its decimal string for analytics and crash reports.
 */
package util

fun Int.toAnalyticsValue(): String = toString()

fun Int.toCrashlyticsValue(): String = toString()
