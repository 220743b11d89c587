/*
 * Checks that a value equals the trimmed text of each given EditText, always paired with a
 * required flag.
 */
package app.ui.validation

import android.content.Context
import android.widget.EditText
import app.ui.util.trimmedText
import com.studyless.R

class PasswordMatchValidator(private vararg val texts: EditText) : (Context, String) -> Pair<Boolean, String?> {

    private val required: Boolean = true

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        val message = when {
            // Other fields that are still empty are skipped, so a mismatch is reported only after
            // they have text.
            texts.map { it.trimmedText }.any { it.isNotEmpty() && it != value } -> context.getString(R.string.validation_passwords_not_match)
            else -> null
        }
        return Pair(required, message)
    }
}
