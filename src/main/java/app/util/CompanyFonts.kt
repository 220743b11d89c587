/*
 * Looks up a font resource id from a font name and a style.
 */
package app.util

import utils.fontResourceId

object CompanyFonts {
    /** The font resource id of the company font name in style. */
    fun fontStyle(fontSpec: String, style: Int): Int = fontSpec.fontResourceId(style)
}
