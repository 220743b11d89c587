/*
 * Sets one colour of a Material progress indicator after replacing the colour's alpha channel.
 */
package views

import androidx.core.graphics.ColorUtils
import com.google.android.material.progressindicator.BaseProgressIndicator
import kotlin.math.roundToInt

/** Colours the indicator (or, with track, its track) in color at alpha (0..1). */
fun BaseProgressIndicator<*>.setColorWithAlpha(color: Int, track: Boolean, alpha: Float) {
    // An alpha of 0.5 becomes 128 of 255, replacing whatever alpha color had.
    val faded = ColorUtils.setAlphaComponent(color, (alpha * 255).roundToInt())
    if (track) trackColor = faded else setIndicatorColor(faded)
}
