/*
 * Rejects a blank or whitespace-only name with the empty-name message and accepts anything else.
 */
package app.ui.validation

import android.content.Context
import com.studyless.R

class NameValidator(private val required: Boolean) : (Context, String) -> Pair<Boolean, String?> {

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        val message = when {
            value.isBlank() -> context.getString(R.string.validation_name_empty)
            else -> null
        }
        // The flag only controls whether FormValidator displays the message.
        return Pair(required, message)
    }
}
