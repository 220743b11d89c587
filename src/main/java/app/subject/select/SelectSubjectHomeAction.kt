/*
 * Navigates through the screen's nav controller along the global action to the main screen,
 * passing no arguments.
 */
package app.subject.select

import com.synoza.ui.select_subject.SelectSubjectScreen
import com.studyless.R

class SelectSubjectHomeAction(
    private val screen: SelectSubjectScreen
) : () -> Unit {
    override fun invoke() {
        screen.getNavController().navigate(R.id.action_global_mainScreen, null)

    }
}
