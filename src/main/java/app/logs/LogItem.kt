/*
 * Names one log file and its size in bytes, shown in kilobytes.
 */
package app.logs

data class LogItem(val filename: String, val size: Long)
