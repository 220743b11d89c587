/*
 * Suspending callback that hands its fixed subject list to the adapter's drawSubjects, so every
 * run draws the same list.
 */
package app.subject.select

import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SubjectsAdapter
import kotlinx.coroutines.CoroutineScope

class SelectSubjectDrawCoroutine(
    private val adapter: SubjectsAdapter,
    private val subjects: List<SubjectTree>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.drawSubjects(subjects)
    }
}
