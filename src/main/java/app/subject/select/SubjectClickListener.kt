/*
 * Click listener that reports its subject tree as selected through the adapter's subjectActions,
 * so each click selects the same subject.
 */
package app.subject.select

import android.view.View
import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SubjectsAdapter

class SubjectClickListener(
    private val adapter: SubjectsAdapter,
    private val subjectTree: SubjectTree
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.subjectActions.onSubjectSelected(subjectTree)

    }
}
