/*
 * Navigation directions from the login screen to the password-reset request screen, carrying an
 * email and a Company. arguments puts the email under "email" and the company under "company", as
 * Parcelable if Company implements it and otherwise as Serializable. If Company implements
 * neither, reading arguments throws. equals and hashCode compare both values.
 */
package priviria

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.synoza.models.Company
import com.studyless.R
import java.io.Serializable

class ActionLoginScreenToRequestPasswordResetScreen(
    val email: String,
    val company: Company
) : NavDirections {
    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("email", email)
            // The type check is made on the declared class, so the outcome is the same on every
            // read.
            if (Parcelable::class.java.isAssignableFrom(Company::class.java)) {
                result.putParcelable("company", company as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Company::class.java)) {
                result.putSerializable("company", company as Serializable)
            } else {
                throw UnsupportedOperationException(Company::class.java.getName() +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override val actionId: Int
        get() = R.id.action_loginScreen_to_requestPasswordResetScreen

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A null other, or one of another class, is unequal before any field is compared.
            if (other?.javaClass != javaClass) return false
            other as ActionLoginScreenToRequestPasswordResetScreen

            if (this.email != other.email) return false
            if (this.company != other.company) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.email.hashCode()
            // For example, with hash codes 2 for email and 3 for company, the result is 31 * 2 + 3
            // = 65.
            result = 31 * result + this.company.hashCode()
            return result
        }

        override fun toString() =
            "ActionLoginScreenToRequestPasswordResetScreen(email=$email, company=$company)"
}
