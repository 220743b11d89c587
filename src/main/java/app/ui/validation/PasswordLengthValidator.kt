/*
 * Enforces a minimum password length of six characters, returning the too-short message otherwise.
 */
package app.ui.validation

import android.content.Context
import com.studyless.R

class PasswordLengthValidator(private val required: Boolean) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        val message = when {
            // For example, "abcde" fails at length 5 and "abcdef" passes at length 6.
            value.length < 6 -> context.getString(R.string.validation_password_short)
            else -> null
        }
        return Pair(required, message)
    }
}
