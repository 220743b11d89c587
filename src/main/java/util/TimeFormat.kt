/*
 * Seconds are truncated, so 65999 ms still gives "1:05".
 */
package util

/** Milliseconds as minutes and seconds: 65000 gives "1:05". */
fun formatTime(millis: Long): String {
    val seconds = millis / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}
