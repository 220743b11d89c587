package app.common

import android.graphics.Bitmap
import android.graphics.RectF
import java.security.MessageDigest
import kotlin.math.roundToInt

class RoundedCornersTransformation(private val radius: n7.c_2, private val rectProvider: () -> RectF): r2.e_2() {
    companion object {
        private val ID_BYTES = RoundedCornersTransformation::class.java.name.toByteArray(i2.e_2.a)
    }

    override fun a(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        if (radius is n7.i_2) {
            messageDigest.update(radius.a.toInt().toByte())
        } else if (radius is n7.a_2) {
            messageDigest.update(radius.a.toInt().toByte())
        }
    }

    override fun c(pool: l2.c_2, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The pixel radius is worked out from the current rect each time, not when the object is
        // made.
        val radiusPixels = radius.a(rectProvider()).roundToInt()
        // A radius that rounds to zero is rejected, for example 0.4 px.
        c6.b_2.l("roundingRadius must be greater than 0.", radiusPixels > 0)
        return r2.a0_2.e(pool, toTransform, r2.y_2(radiusPixels))
    }

    /**
     * Only the radius counts for equality; rectProvider is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is RoundedCornersTransformation) radius == other.radius else false
    }

    override fun hashCode(): Int {
        // Uses only radius, which keeps it consistent with equals.
        val abc = radius.hashCode() * 31 + "td.g".hashCode()
        return abc
    }
}
