/*
 * Reads the login screen's email and company back out of a navigation Bundle, and throws
 * IllegalArgumentException when either one is missing or null.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.Company

/** The login screen's arguments, as ActionCheckEmailScreenToLoginScreen puts them. */
data class LoginScreenArgs(val email: String, val company: Company) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginScreenArgs {
            // The class loader is set before getParcelable so the bundle can load the Company
            // class while it unparcels.
            bundle.classLoader = LoginScreenArgs::class.java.classLoader
            val email = requireNotNull(bundle.getString("email")) { "Required argument \"email\" is missing" }
            val company = requireNotNull(bundle.getParcelable<Company>("company")) { "Required argument \"company\" is missing" }
            return LoginScreenArgs(email, company)
        }
    }
}
