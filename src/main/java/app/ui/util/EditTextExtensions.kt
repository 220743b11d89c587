/*
 * Returns the EditText's current text as a String with leading and trailing whitespace removed.
 */
package app.ui.util

import android.widget.EditText

val EditText.trimmedText: String
	get() = text.toString().trim()
