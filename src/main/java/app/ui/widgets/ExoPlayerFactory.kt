/*
 * Each invoke builds a separate ExoPlayer from the held context; the caller owns that player and
 * must release it.
 */
package app.ui.widgets

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

/**
 * Calls through on every invoke and returns the result untyped.
 */
internal class ExoPlayerFactory(private val context: Context) : (() -> Any) {
    override fun invoke(): Any = ExoPlayer.Builder(context).build()
}
