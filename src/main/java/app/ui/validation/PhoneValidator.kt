package app.ui.validation

import android.content.Context
import com.google.android.gms.internal.play_billing.h_2
import com.google.i18n.phonenumbers.NumberParseException
import com.studyless.R

/**
 * valid becomes the flag deciding whether the error is shown; required is fixed to true.
 */
class PhoneValidator(private val valid:Boolean) : (Context, String) -> Pair<Boolean, String?> {

    private val required: Boolean = true

    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        // Lazily creates the shared phone number utility instance
        val phoneNumberUtil = synchronized(p9.b_2::class.java) {
            if (p9.b_2.v == null) {
                val dependencies = r9.a_2.d
                val metadataLoader = dependencies.b
                        ?: throw IllegalArgumentException("metadataLoader could not be null.")
                val metadataSource = t9.g_2(dependencies.c, metadataLoader, dependencies.a)
                val instance = p9.b_2(metadataSource, h_2.e())
                synchronized(p9.b_2::class.java) {
                    p9.b_2.v = instance
                }
            }
            p9.b_2.v
        }
        val isPhoneValid = try {
            phoneNumberUtil.i(phoneNumberUtil.n(value))
        } catch (e: NumberParseException) {
            e.printStackTrace()
            false
        }
        val message = when {
            !isPhoneValid -> when {
                // Blank input after trimming gets the empty message; any other invalid input gets
                // the not-valid message.
                required && value.trim() == "" -> context.getString(R.string.validation_phone_empty)
                required || value.trim() != "" -> context.getString(R.string.validation_phone_not_valid)
                else -> null
            }
            else -> null
        }
        return Pair(valid, message)
    }
}
