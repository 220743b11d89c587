/*
 * Parses the same fixed hex color literal again on every call.
 */
package exam

import android.graphics.Color

object SecondaryColorProvider : () -> Int {
    override fun invoke(): Int = Color.parseColor("#7A8B97")
}
