/*
 * Expands a clipped word row with a 200 ms animation: the add button loses its vertical
 * constraints and is offset by its current y, then the text view grows to ten lines.
 */
package ui.learn.videos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class ExpandWordClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // Position button
        val button = view.findViewById<ImageButton>(R.id.buttonAdd)!!
        val buttonParams = button.layoutParams as ConstraintLayout.LayoutParams
        buttonParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        button.layoutParams = buttonParams
        // y is read before relayout, so it is the position under the old constraints.
        button.translationY = button.y

        // Expand text
        val group = view as ViewGroup
        val transition = AutoTransition()
        transition.setDuration(200L)
        transition.addTarget(view.findViewById<View>(R.id.textView)!!)
        // The transition must begin before maxLines changes so it captures the starting bounds to
        // animate from.
        TransitionManager.beginDelayedTransition(group, transition)
        view.findViewById<CompanyFontTextView>(R.id.textView)!!.maxLines = 10
    }
}
