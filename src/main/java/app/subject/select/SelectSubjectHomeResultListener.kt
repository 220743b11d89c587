/*
 * Takes a request key and a result bundle, ignores both, and navigates along the global action to
 * the main screen with no arguments.
 */
package app.subject.select

import android.os.Bundle
import com.synoza.ui.select_subject.SelectSubjectScreen
import com.studyless.R

class SelectSubjectHomeResultListener(
    private val screen: SelectSubjectScreen
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        screen.getNavController().navigate(R.id.action_global_mainScreen, null)

    }
}
