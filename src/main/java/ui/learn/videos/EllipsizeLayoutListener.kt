/*
 * After the word text's first layout, the row gets an expand click handler only if its last
 * visible line is ellipsized; otherwise its handler is cleared.
 */
package ui.learn.videos

import android.view.View
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class EllipsizeLayoutListener(private val view: View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
            v: View,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Detaching first keeps this to one check per registration.
        v.removeOnLayoutChangeListener(this)

        val textView = view.findViewById<CompanyFontTextView>(R.id.textView)!!
        if (textView.layout.getEllipsisCount(textView.lineCount - 1) > 0)
            view.setOnClickListener(ExpandWordClickListener(view))
        else
            view.setOnClickListener(null)
    }
}
