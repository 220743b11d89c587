/*
 * Validates a phone number with libphonenumber, reading the text relative to the device locale's
 * country. A blank value gets the empty-phone message, and any other invalid value gets the
 * not-valid message. The result pairs the message with the constructor's flag, which controls
 * whether FormValidator displays it.
 */
package app.ui.validation

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.studyless.R
import java.util.Locale

class PhoneValidator(private val valid:Boolean) : (Context, String) -> Pair<Boolean, String?> {

    private val required: Boolean = true

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        // The shared phone number utility instance, created on first use
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val isPhoneValid = try {
            // Numbers without an international prefix are read as local to the default locale's
            // country.
            phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(value, Locale.getDefault().country))
        } catch (e: NumberParseException) {
            e.printStackTrace()
            false
        }
        val message = when {
            !isPhoneValid -> when {
                required && value.trim() == "" -> context.getString(R.string.validation_phone_empty)
                required || value.trim() != "" -> context.getString(R.string.validation_phone_not_valid)
                else -> null
            }
            else -> null
        }
        return Pair(valid, message)
    }
}
