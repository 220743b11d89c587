/*
 * Checks the exam info popup layout before binding it. The root is searched for ten required child
 * views in a fixed order, and the first one missing stops the search with a NullPointerException
 * naming its resource. Once every view is found, the root is cast to FrameLayout and passed to
 * PopupExamInfoBinding.bind, whose result is returned. As a (View) -> binding function object, it
 * can be handed to the viewBinding delegate, as ExamInfoPopup does.
 */
package exam

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import androidx.viewbinding.ViewBindings
import com.synoza.databinding.PopupExamInfoBinding

object ExamInfoBinder : (View) -> PopupExamInfoBinding {
    /**
     * Each lookup casts to a nullable type, so a missing view yields null, while a view of the
     * wrong class throws ClassCastException instead.
     */
    override fun invoke(root: View): PopupExamInfoBinding {
        val buttonEnd = ViewBindings.findChildViewById<View>(root, R.id.buttonEnd) as CompanyColorMaterialButton?
        if (buttonEnd == null) {
            // getResourceName turns the id into a readable name for the message, and it runs only
            // on failure, so a successful bind does no resource-name lookups.
            val missingId = root.getResources().getResourceName(R.id.buttonEnd)
            throw NullPointerException("Missing required view with ID: " + missingId)
        } else {
            // buttonStart is checked only as a MaterialButton, a looser type than buttonEnd's.
            val buttonStart = ViewBindings.findChildViewById<View>(root, R.id.buttonStart) as MaterialButton?
            if (buttonStart == null) {
                val missingId = root.getResources().getResourceName(R.id.buttonStart)
                throw NullPointerException("Missing required view with ID: " + missingId)
            } else {
                // The order decides which id the error names when several are missing: the
                // earliest in this chain wins.
                val layoutContent = ViewBindings.findChildViewById<View>(root, R.id.layoutContent) as ConstraintLayout?
                if (layoutContent == null) {
                    val missingId = root.getResources().getResourceName(R.id.layoutContent)
                    throw NullPointerException("Missing required view with ID: " + missingId)
                } else {
                    val layoutInfo = ViewBindings.findChildViewById<View>(root, R.id.layoutInfo) as LinearLayout?
                    if (layoutInfo == null) {
                        val missingId = root.getResources().getResourceName(R.id.layoutInfo)
                        throw NullPointerException("Missing required view with ID: " + missingId)
                    } else {
                        val textDeckName = ViewBindings.findChildViewById<View>(root, R.id.textDeckName) as CompanyFontTextView?
                        if (textDeckName == null) {
                            val missingId = root.getResources().getResourceName(R.id.textDeckName)
                            throw NullPointerException("Missing required view with ID: " + missingId)
                        } else {
                            val textInfoExercises =
                                ViewBindings.findChildViewById<View>(root, R.id.textInfoExercises) as CompanyFontTextView?
                            if (textInfoExercises == null) {
                                val missingId = root.getResources().getResourceName(R.id.textInfoExercises)
                                throw NullPointerException("Missing required view with ID: " + missingId)
                            } else {
                                // textInfoOneTry and textInfoPause are required here even though
                                // ExamInfoPopup never writes to them, so the layout must still
                                // declare both.
                                val textInfoOneTry = ViewBindings.findChildViewById<View>(root, R.id.textInfoOneTry) as CompanyFontTextView?
                                if (textInfoOneTry == null) {
                                    val missingId = root.getResources().getResourceName(R.id.textInfoOneTry)
                                    throw NullPointerException("Missing required view with ID: " + missingId)
                                } else {
                                    val textInfoPause = ViewBindings.findChildViewById<View>(root, R.id.textInfoPause) as CompanyFontTextView?
                                    if (textInfoPause == null) {
                                        val missingId = root.getResources().getResourceName(R.id.textInfoPause)
                                        throw NullPointerException("Missing required view with ID: " + missingId)
                                    } else {
                                        val textInfoTimeLimit =
                                            ViewBindings.findChildViewById<View>(root, R.id.textInfoTimeLimit) as CompanyFontTextView?
                                        if (textInfoTimeLimit == null) {
                                            val missingId =
                                                root.getResources().getResourceName(R.id.textInfoTimeLimit)
                                            throw NullPointerException("Missing required view with ID: " + missingId)
                                        } else {
                                            // textTitle is the last check, so reaching its else
                                            // branch means all ten ids were found.
                                            val textTitle = ViewBindings.findChildViewById<View>(root, R.id.textTitle) as CompanyFontTextView?
                                            if (textTitle == null) {
                                                val missingId =
                                                    root.getResources().getResourceName(R.id.textTitle)
                                                throw NullPointerException("Missing required view with ID: " + missingId)
                                            } else {
                                                // The root must be a FrameLayout or this cast
                                                // throws.
                                                root as FrameLayout
                                                // bind receives only the root; the views found above
                                                // are not passed to it.
                                                return PopupExamInfoBinding.bind(root)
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
    }
}
