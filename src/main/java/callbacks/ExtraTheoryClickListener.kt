/*
 * Opens the appendix PDF's link outside the app on click; an appendix without a PDF makes the
 * click do nothing.
 */
package callbacks

import android.view.View
import app.util.ExternalLinkOpener
import com.synoza.models.learn.exercises.Appendix
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment

/** Opens the exercise appendix's PDF outside the app. */
class ExtraTheoryClickListener(
    private val appendix: Appendix,
    private val fragment: ExerciseQuestionFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val pdf = appendix.pdf ?: return
        // When no app can open the link, ExternalLinkOpener only logs the
        // ActivityNotFoundException.
        ExternalLinkOpener.open(fragment.requireContext(), pdf.url, false)
    }
}
