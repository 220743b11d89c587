package progress

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * The colour of a progress in percent, by the buckets of app.progress2.progressColorFor (whose
 * file is not in the build yet): red below 30, orange below 70, yellow below 100, green at 100.
 */
fun progressColorFor(progress: Float): Int = when (progress.roundToInt()) {
    in 0..<30 -> Color.parseColor("#D23200")
    in 30..<70 -> Color.parseColor("#DE781A")
    in 70..<100 -> Color.parseColor("#F3C100")
    100 -> Color.parseColor("#1A854B")
    else -> Color.TRANSPARENT
}
