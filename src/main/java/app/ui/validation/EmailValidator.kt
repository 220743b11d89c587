/*
 * Checks an email string: a blank value gets the empty-email message, a value the shared pattern
 * does not match gets the not-valid message, and anything else gets null.
 */
package app.ui.validation

import android.content.Context
import com.studyless.R

class EmailValidator(private val required: Boolean) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        val message = when {
            value.isBlank() -> context.getString(R.string.validation_email_empty)
            !EMAIL_VALIDATOR.containsMatchIn(value) -> context.getString(R.string.validation_email_not_valid)
            else -> null
        }
        // The first element is the constructor's flag, not the outcome; FormValidator fails on any
        // non-null message but shows it only when this flag is true.
        return Pair(required, message)
    }
}
