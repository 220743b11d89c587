/*
 * A Glide transformation that rounds bitmap corners by a material CornerSize, resolved against a
 * rectangle fetched at transform time. The cache key, equals and hashCode depend on the corner
 * size only, so the rectangle provider plays no part in identity.
 */
package app.common

import android.graphics.Bitmap
import android.graphics.RectF
import java.security.MessageDigest
import kotlin.math.roundToInt

class RoundedCornersTransformation(private val radius: com.google.android.material.shape.CornerSize, private val rectProvider: () -> RectF): com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
    companion object {
        private val ID_BYTES = RoundedCornersTransformation::class.java.name.toByteArray(com.bumptech.glide.load.Key.CHARSET)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        if (radius is com.google.android.material.shape.RelativeCornerSize) {
            // Only the integer part goes into the key, cut to one byte; for example, an absolute
            // size of 12.7 adds 12.
            messageDigest.update(radius.relativePercent.toInt().toByte())
        } else if (radius is com.google.android.material.shape.AbsoluteCornerSize) {
            messageDigest.update(radius.cornerSize.toInt().toByte())
        }
    }

    override fun transform(pool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The size is resolved against the provider's current rectangle on every transform and
        // rounded; a result of 0 or less makes checkArgument throw IllegalArgumentException.
        val radiusPixels = radius.getCornerSize(rectProvider()).roundToInt()
        com.bumptech.glide.util.Preconditions.checkArgument(radiusPixels > 0, "roundingRadius must be greater than 0.")
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.roundedCorners(pool, toTransform, radiusPixels)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RoundedCornersTransformation) radius == other.radius else false
    }

    override fun hashCode(): Int {
        // Mixes the radius hash with a fixed string's hash, so equal radii give equal hashes, as
        // equals requires.
        return radius.hashCode() * 31 + "td.g".hashCode()
    }
}
