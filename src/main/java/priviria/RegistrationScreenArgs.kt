/*
 * Arguments for the registration screen, rebuilt from a Bundle by fromBundle. fromBundle requires
 * both keys that ActionCheckEmailScreenToRegistrationScreen writes. It rejects a missing or null
 * email, and accepts a null response only when its key is present. equals and hashCode compare the
 * email and the response.
 */
package priviria

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.synoza.api.responses.CheckEmailResponse
import java.io.Serializable

class RegistrationScreenArgs(val email: String,
                             val checkEmailResponse: CheckEmailResponse?
) : NavArgs {

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): RegistrationScreenArgs {
            // The class loader is set before any read so that the Bundle can load this app's
            // classes when it reads the stored response.
            bundle.classLoader = RegistrationScreenArgs::class.java.classLoader
            val email : String?
            if (bundle.containsKey("email")) {
                email = bundle.getString("email")
                // A key that is present but holds null is rejected, because email is non-null.
                if (email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val checkEmailResponse : CheckEmailResponse?
            if (bundle.containsKey("checkEmailResponse")) {
                if (Parcelable::class.java.isAssignableFrom(CheckEmailResponse::class.java) ||
                    Serializable::class.java.isAssignableFrom(CheckEmailResponse::class.java)) {
                    // bundle.get returns the stored value whatever its form. The nullable cast
                    // lets a stored null through, and throws for a value of another type.
                    checkEmailResponse = bundle.get("checkEmailResponse") as CheckEmailResponse?
                } else {
                    throw UnsupportedOperationException(CheckEmailResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Even though the response may be null, its key must still be present.
                throw IllegalArgumentException("Required argument \"checkEmailResponse\" is missing and does not have an android:defaultValue")
            }
            return RegistrationScreenArgs(email, checkEmailResponse)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as RegistrationScreenArgs

        if (this.email != other.email) return false
        if (this.checkEmailResponse != other.checkEmailResponse) return false

        return true
    }

    override fun hashCode(): Int {
        var result = this.email.hashCode()
        // A null response adds 0, so with an email hash of 4 the result is 31 * 4 = 124.
        result = 31 * result + (this.checkEmailResponse?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "RegistrationScreenArgs(email=$email, checkEmailResponse=$checkEmailResponse)"
}
