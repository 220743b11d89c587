/*
 * Formats millisecond durations; negative values show as 0:00 and leftover milliseconds are
 * dropped, so 3725999 gives 1:02:05.
 */
package app.util

/** Milliseconds as "m:ss" (or "h:mm:ss" from an hour): 75000 gives "1:15". */
fun Long.toTimeString(): String {
    val totalSeconds = (this / 1000).coerceAtLeast(0)
    val hours = totalSeconds / 3600
    val minutes = totalSeconds / 60 % 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}
