/*
 * Toggles how the question text is shown, using the label's current text to pick the mode; either
 * way the text is wrapped in paragraphs, linkified and loaded into the web view as HTML.
 */
package app.learn.listeners

import android.view.View
import app.common.linkifyHtml
import app.common.wrapInHtmlParagraphs
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.studyless.R
import java.util.regex.Pattern

class ShowMoreClickListener(
    val fragment: ExerciseQuestionFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val showMoreText = fragment.requireContext().getString(R.string.common_show_more)
        
        val questionText: String
        // The localized show-more string on the label is the only toggle state this listener
        // reads.
        if (fragment.binding.showHideText.text == showMoreText) {
            val hideText = fragment.requireContext().getString(R.string.common_hide)
            
            val rawText = fragment.questionTextShown
            // Removes every literal "///" marker, so "a///b" becomes "ab".
            val pattern = Pattern.compile("///")
            val matcher = pattern.matcher(rawText)
            questionText = matcher.replaceAll("")
            
            fragment.binding.showHideText.text = hideText
        } else {
            questionText = fragment.questionTextShown
            // Queued with post, so setQuestionWebView runs only after the load below has been
            // issued.
            fragment.binding.questionWebView.post(fragment::setQuestionWebView)
        }

        val formattedHtml = wrapInHtmlParagraphs(questionText)
        val linkedHtml = linkifyHtml(formattedHtml)
        
        fragment.binding.questionWebView.loadDataWithBaseURL(null, linkedHtml, "text/html", "UTF-8", null)
    }
}
