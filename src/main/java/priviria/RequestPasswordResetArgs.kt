/*
 * Reads the email and Company for the request-reset screen out of a navigation Bundle. If either
 * is missing, IllegalArgumentException is thrown.
 */
package priviria

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.Company

/** The arguments that ActionLoginScreenToRequestPasswordResetScreen puts. */
data class RequestPasswordResetArgs(val email: String, val company: Company) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RequestPasswordResetArgs {
            // The class loader is set before getParcelable so the Company parcelable can be
            // unparcelled with the app's classes.
            bundle.classLoader = RequestPasswordResetArgs::class.java.classLoader
            val email = requireNotNull(bundle.getString("email")) { "Required argument \"email\" is missing" }
            val company = requireNotNull(bundle.getParcelable<Company>("company")) { "Required argument \"company\" is missing" }
            return RequestPasswordResetArgs(email, company)
        }
    }
}
