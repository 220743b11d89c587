/*
 * Describes navigation to the learn screen through the global action id, carrying a deck id, an
 * optional fragment name and optional fragment arguments. The arguments getter builds a fresh
 * Bundle on every read, and equals, hashCode and toString all use the same three values.
 */
package app.config

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.studyless.R
import java.io.Serializable

class ActionGlobalLearnScreen(
    val deckId: Int, val fragmentArgs: Bundle?, val fragmentName: String?
) : NavDirections {
    override val actionId: Int = R.id.action_global_learnScreen
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // These keys are the names under which the destination finds its arguments, and a null
            // fragmentName is stored as a null string rather than left out.
            result.putInt("deckId", this.deckId)
            result.putString("fragmentName", this.fragmentName)
            // Bundle implements Parcelable, so fragmentArgs, null included, goes through
            // putParcelable.
            if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putParcelable(
                    "fragmentArgs", this.fragmentArgs as Parcelable?
                )
            } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                result.putSerializable(
                    "fragmentArgs", this.fragmentArgs as Serializable?
                )
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ActionGlobalLearnScreen

        if (deckId != other.deckId) return false
        if (fragmentName != other.fragmentName) return false
        if (fragmentArgs != other.fragmentArgs) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: deckId 5 with both nullable values null gives 31 * (31 * 5 + 0) + 0 = 4805.
        var result = deckId
        result = 31 * result + (fragmentName?.hashCode() ?: 0)
        result = 31 * result + (fragmentArgs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionGlobalLearnScreen(deckId=$deckId, fragmentName=$fragmentName, fragmentArgs=$fragmentArgs)"
    }
}
