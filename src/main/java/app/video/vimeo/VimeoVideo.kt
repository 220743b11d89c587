/*
 * Result of one VimeoLoader parse, cached per video id.
 */
package app.video.vimeo

data class VimeoVideo(
    val duration: Int,
    val title: String,
    val thumb: String,
    val streams: List<VimeoStream>,
    val hls: String
)
