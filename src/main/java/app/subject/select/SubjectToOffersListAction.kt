/*
 * Navigation directions to the offers list that carry one subject tree under the key
 * "subjectTree". Each read of arguments builds a new bundle. It picks Parcelable or Serializable
 * storage by the tree's class.
 */
package app.subject.select

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.synoza.models.subjects.SubjectTree
import com.studyless.R
import java.io.Serializable

data class SubjectToOffersListAction(val subjectTree: SubjectTree) : NavDirections {
    override val actionId: Int = R.id.action_selectSubjectScreen_to_offersListScreen

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is checked first, so a class that implements both is stored as
            // Parcelable. A class with neither makes the getter throw
            // UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(SubjectTree::class.java)) {
                result.putParcelable("subjectTree", this.subjectTree as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(SubjectTree::class.java)) {
                    throw UnsupportedOperationException("${SubjectTree::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                result.putSerializable("subjectTree", this.subjectTree as Serializable)
            }

            return result
        }

    /**
     * The string names the navigation action rather than this class.
     */
    override fun toString(): String =
        "ActionSelectSubjectScreenToOffersListScreen(subjectTree=" + subjectTree + ")"
}
