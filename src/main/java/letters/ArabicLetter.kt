/*
 * Holds one tracing letter's image and geometry, built by load from exercise data. The image comes
 * from Glide on the IO dispatcher, and each coordinate pair becomes a PointF.
 */
package letters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.bumptech.glide.Glide
import com.synoza.models.learn.exercises.Exercise6Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A letter to trace: its image, its strokes (tracks, drawn in order) and its dots (anchors, null when it has
 * none), as fractions of the image's size; strokeRatio is the stroke's width to the image's, -1 when not given.
 */
class ArabicLetter(
    val bitmap: Bitmap?,
    val tracks: List<List<PointF>>,
    val anchors: List<PointF>?,
    val strokeRatio: Float,
    val drawableRes: Int? = null,
) {
    companion object {
        /** Downloads the letter's image; throws when it can't be had. */
        suspend fun load(context: Context, data: Exercise6Data): ArabicLetter {
            val bitmap = withContext(Dispatchers.IO) {
                // submit().get() blocks until Glide has the bitmap, which is why it runs on the IO
                // dispatcher. A failed load throws from get.
                Glide.with(context.applicationContext).asBitmap().load(data.image.url).submit().get()
            }
            // map keeps the order of the tracks and of the points within each track.
            return ArabicLetter(
                bitmap = bitmap,
                tracks = data.tracks.map { track -> track.map { (x, y) -> PointF(x, y) } },
                anchors = data.anchors?.map { (x, y) -> PointF(x, y) },
                strokeRatio = data.strokeRatio,
            )
        }
    }
}
