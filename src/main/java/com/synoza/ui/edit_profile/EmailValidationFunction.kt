/*
 * Checks a new email entry against the address shown on the edit profile screen, returning a
 * validity flag and an optional message.
 */
package com.synoza.ui.edit_profile

import android.content.Context
import com.studyless.R

class EmailValidationFunction(private val screen: EditProfileScreen) :
    ((Context, String) -> Pair<Boolean, String?>) {
    override fun invoke(context: Context, value: String): Pair<Boolean, String?> {
        var message: String? = null
        // An entry identical to the displayed email gets a prompt message, but the returned flag
        // is true in every case.
        if (value == screen.binding.textEmail.text.toString()) {
            message = context.getString(R.string.validation_email_enter_new)
        }
        return Pair(true, message)
    }
}
