/*
 * Callback that calls logout on the screen it was built with.
 */
package app.subject.select

import com.synoza.ui.select_subject.SelectSubjectScreen

class SelectSubjectLogoutAction(
    private val screen: SelectSubjectScreen
) : () -> Unit {
    override fun invoke() {
        screen.logout()
    }
}
