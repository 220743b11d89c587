/*
 * Checks that the exam result popup layout has its eight required views, in the order buttonEnd,
 * buttonStart, circle, layoutContent, textProgress, textStatus, textTime, textTitle. If any is
 * absent, it throws a NullPointerException naming the first one missing. When all are present, the
 * root, which must be a FrameLayout, goes to PopupExamResultBinding.bind, and that binding is
 * returned. It has the same (View) -> binding shape as ExamInfoBinder, so it can be given to a
 * view binding delegate in the same way.
 */
package exam

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import androidx.viewbinding.ViewBindings
import com.synoza.databinding.PopupExamResultBinding
import me.tankery.lib.circularseekbar.CircularSeekBar

object ExamResultBinder : (View) -> PopupExamResultBinding {
    override fun invoke(root: View): PopupExamResultBinding {
        val buttonEnd = ViewBindings.findChildViewById<CompanyColorMaterialButton>(root, R.id.buttonEnd)
        if (buttonEnd == null) {
            // The resource name is looked up only when the view is missing, to make the message
            // readable.
            val missingId = root.getResources().getResourceName(R.id.buttonEnd)
            throw NullPointerException("Missing required view with ID: " + missingId)
        } else {
            val buttonStart = ViewBindings.findChildViewById<CompanyColorMaterialButton>(root, R.id.buttonStart)
            if (buttonStart == null) {
                val missingId = root.getResources().getResourceName(R.id.buttonStart)
                throw NullPointerException("Missing required view with ID: " + missingId)
            } else {
                // circle must be a CircularSeekBar view under this id in the layout.
                val circle = ViewBindings.findChildViewById<CircularSeekBar>(root, R.id.circle)
                if (circle == null) {
                    val missingId = root.getResources().getResourceName(R.id.circle)
                    throw NullPointerException("Missing required view with ID: " + missingId)
                } else {
                    val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layoutContent)
                    if (layoutContent == null) {
                        val missingId = root.getResources().getResourceName(R.id.layoutContent)
                        throw NullPointerException("Missing required view with ID: " + missingId)
                    } else {
                        val textProgress = ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textProgress)
                        if (textProgress == null) {
                            val missingId = root.getResources().getResourceName(R.id.textProgress)
                            throw NullPointerException("Missing required view with ID: " + missingId)
                        } else {
                            val textStatus = ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textStatus)
                            if (textStatus == null) {
                                val missingId = root.getResources().getResourceName(R.id.textStatus)
                                throw NullPointerException("Missing required view with ID: " + missingId)
                            } else {
                                val textTime = ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textTime)
                                if (textTime == null) {
                                    val missingId = root.getResources().getResourceName(R.id.textTime)
                                    throw NullPointerException("Missing required view with ID: " + missingId)
                                } else {
                                    val textTitle =
                                        ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textTitle)
                                    // If textTitle is found, every required id has been found.
                                    if (textTitle == null) {
                                        val missingId =
                                            root.getResources().getResourceName(R.id.textTitle)
                                        throw NullPointerException("Missing required view with ID: " + missingId)
                                    } else {
                                        // A root that is not a FrameLayout throws
                                        // ClassCastException here, after all the child checks have
                                        // passed.
                                        root as FrameLayout
                                        // bind receives only the root; the views found above are
                                        // not passed to it.
                                        return PopupExamResultBinding.bind(root)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
