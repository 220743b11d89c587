/*
 * Stand-in for YouTubePlayerSeekBar of android-youtube-player's UI (core 10/11 `core.ui.views`; in
 * 12.x it moved to the custom-ui artifact, which no registry here serves): a seek bar between the
 * current time and the video's duration, as text views.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * Unlike the library's view, it listens to no player, so nothing here moves the seek bar or sets
 * its times.
 */
class YouTubePlayerSeekBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val videoCurrentTimeTextView = TextView(context)
    val seekBar = SeekBar(context)
    val videoDurationTextView = TextView(context)

    init {
        addView(videoCurrentTimeTextView)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(videoDurationTextView)
    }
}
