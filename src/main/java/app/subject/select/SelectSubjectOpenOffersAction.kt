/*
 * Navigates from the subject screen to the offers list. SubjectToOffersListAction carries the
 * stored subject tree as the navigation argument.
 */
package app.subject.select

import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SelectSubjectScreen

class SelectSubjectOpenOffersAction(
    private val screen: SelectSubjectScreen,
    private val subjectTree: SubjectTree
) : () -> Unit {
    override fun invoke() {
        screen.getNavController().navigate(
            SubjectToOffersListAction(subjectTree)
        )
    }
}
