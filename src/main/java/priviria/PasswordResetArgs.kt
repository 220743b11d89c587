/*
 * Reads the reset token out of a navigation Bundle. requireNotNull throws IllegalArgumentException
 * when the token is missing or null.
 */
package priviria

import android.os.Bundle
import androidx.navigation.NavArgs

/** The token of the reset link that opens the password reset screen. */
data class PasswordResetArgs(val token: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasswordResetArgs =
            PasswordResetArgs(requireNotNull(bundle.getString("token")) { "Required argument \"token\" is missing" })
    }
}
