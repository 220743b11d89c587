/*
 * Sends a link to whichever app handles it, and sets a color's alpha channel.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.graphics.ColorUtils

object ExternalLinkOpener {
    /** Hands an http(s) link to the system; with newTask it opens in a new task. */
    fun open(context: Context, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Needed when the context is not an Activity, because starting an activity from any other
        // context requires a new task.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * alpha runs from 0 to 255 and replaces the color's own alpha, so 128 on opaque red gives
     * half-transparent red.
     */
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
