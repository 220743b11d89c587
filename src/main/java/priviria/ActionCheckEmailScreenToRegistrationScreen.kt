/*
 * Navigation directions from the check-email screen to the registration screen, carrying an email
 * and an optional CheckEmailResponse. arguments writes both into a new Bundle under "email" and
 * "checkEmailResponse", and RegistrationScreenArgs reads those same keys back. The response is
 * stored as Parcelable or as Serializable based on its class, never on its runtime value, so a
 * null response takes the same branch.
 */
package priviria

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.synoza.api.responses.CheckEmailResponse
import com.studyless.R
import java.io.Serializable

class ActionCheckEmailScreenToRegistrationScreen(val email: String,
                                                 val checkEmailResponse: CheckEmailResponse?
) : NavDirections {
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("email", email)
                if (Parcelable::class.java.isAssignableFrom(CheckEmailResponse::class.java)) {
                    // The nullable cast lets a null response through, so the key is still written
                    // with a null value.
                    result.putParcelable("checkEmailResponse",
                        checkEmailResponse as Parcelable?
                    )
                } else if (Serializable::class.java.isAssignableFrom(CheckEmailResponse::class.java)) {
                    result.putSerializable("checkEmailResponse",
                        checkEmailResponse as Serializable?
                    )
                } else {
                    // This branch runs whenever CheckEmailResponse implements neither interface,
                    // even if the response is null.
                    throw UnsupportedOperationException(CheckEmailResponse::class.java.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override val actionId: Int
        get() = R.id.action_checkEmailScreen_to_registrationScreen

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            other as ActionCheckEmailScreenToRegistrationScreen

            if (this.email != other.email) return false
            if (this.checkEmailResponse != other.checkEmailResponse) return false

            return true
        }

        override fun hashCode(): Int {
            var result = this.email.hashCode()
            // A null response adds 0. For example, if email hashes to 5, the result is 31 * 5 + 0
            // = 155.
            result = 31 * result + (this.checkEmailResponse?.hashCode() ?: 0)
            return result
        }

        override fun toString() =
            "ActionCheckEmailScreenToRegistrationScreen(email=$email, checkEmailResponse=$checkEmailResponse)"
}
