/*
 * Navigation directions from the check-email screen to the login screen, carrying an email and a
 * Company. Each read of arguments builds a new Bundle under the keys "email" and "company". The
 * company is stored as Parcelable or as Serializable, depending on which interface its class
 * implements. Equality, hashing and toString are based on both fields.
 */
package priviria

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.synoza.models.Company
import com.studyless.R
import java.io.Serializable

class ActionCheckEmailScreenToLoginScreen(val email: String,
                                          val company: Company
) : NavDirections {
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("email", this.email)
                // Parcelable is tested first, so a class that implements both interfaces is stored
                // as Parcelable. If Company implements neither, every read of arguments throws.
                if (Parcelable::class.java.isAssignableFrom(Company::class.java)) {
                    result.putParcelable("company", this.company as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Company::class.java)) {
                    result.putSerializable("company", this.company as Serializable)
                } else {
                    throw UnsupportedOperationException(Company::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override val actionId: Int
        get() = R.id.action_checkEmailScreen_to_loginScreen

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The classes must match exactly, so an instance of a subclass never compares equal.
            if (other?.javaClass != javaClass) return false
            other as ActionCheckEmailScreenToLoginScreen

            if (this.email != other.email) return false
            if (this.company != other.company) return false

            return true
        }

        override fun hashCode(): Int {
            // Both fields are non-null by type, so their hash codes are combined with the
            // multiplier 31 without null checks.
            var result = this.email.hashCode()
            result = 31 * result + this.company.hashCode()
            return result
        }

        override fun toString() =
            "ActionCheckEmailScreenToLoginScreen(email=$email, company=$company)"
}
