/*
 * Rebuilds the offers list's argument from a navigation Bundle. A missing subjectTree throws
 * IllegalArgumentException instead of giving a null argument.
 */
package offers

import android.os.Bundle
import androidx.navigation.NavArgs
import com.synoza.models.subjects.SubjectTree

/** The offers list's argument: the subject whose offers it shows (put by SubjectToOffersListAction). */
data class OffersListArgs(val subjectTree: SubjectTree) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OffersListArgs {
            // The class loader must be in place before getParcelable unparcels the SubjectTree.
            bundle.classLoader = OffersListArgs::class.java.classLoader
            val subjectTree = bundle.getParcelable<SubjectTree>("subjectTree")
                ?: throw IllegalArgumentException("Argument \"subjectTree\" is missing")
            return OffersListArgs(subjectTree)
        }
    }
}
