/*
 * Holds the lazily built shared email pattern and a required password-length validator factory.
 */
package app.ui.validation

internal val EMAIL_VALIDATOR by lazy {
    Regex(
            "[^@]+@[^.]+\\..*[^.,@]\$",
            RegexOption.IGNORE_CASE
    )
}

fun createPasswordLengthValidator() = PasswordLengthValidator(true)
