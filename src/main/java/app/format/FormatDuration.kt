/*
 * Formats a millisecond count as a clock-style duration, with integer arithmetic throughout.
 */
package app.format

/** Milliseconds as "m:ss", or "h:mm:ss" from an hour on; e.g. 75_000 gives "1:15". */
fun Long.formatDuration(): String {
    // Leftover milliseconds are dropped, not rounded: 3_725_999 gives "1:02:05".
    val seconds = this / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
