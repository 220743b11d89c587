/*
 * Maps a company font name and a Typeface style to one of four font resources.
 */
package utils

import android.graphics.Typeface
import com.studyless.R

// In utils, not in a root package fonts: Robolectric takes the first fonts/ folder on the class
// path for the system fonts.
/** The font resource for a company font name ("Inter", "Montserrat") in a Typeface style. */
fun String.fontResourceId(style: Int): Int {
    // Any style with the bold bit set, such as BOLD_ITALIC, picks the bold font. Names other than
    // Montserrat fall back to Inter.
    val bold = style and Typeface.BOLD != 0
    return when (this) {
        "Montserrat" -> if (bold) R.font.montserrat_bold else R.font.montserrat_regular
        else -> if (bold) R.font.inter_bold else R.font.inter_regular
    }
}
