/*
 * One progressive stream from a VimeoLoader parse, pairing its quality label with its URL.
 */
package app.video.vimeo

data class VimeoStream(val quality: String, val url: String)
