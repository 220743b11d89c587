/*
 * Builds the view binding for the correct-answer popup layout after checking that each required
 * child view exists. The checks run in a fixed order, and `missingId` records the view being
 * checked at each step. Once every lookup succeeds, the generated `bind` builds the binding. If
 * any lookup fails, the error names the first missing view by its resource name.
 * `CorrectAnswerPopup` passes this object to its `viewBinding` delegate.
 */
package app.exercise

import android.view.View
import com.synoza.databinding.PopupExerciseCorrectAnswerBinding
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.ArabicTextView
import com.studyless.R
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.flexbox.FlexboxLayout

/**
 * Implementing the `(View) -> Binding` function type lets the object itself be handed to
 * `viewBinding` as the binding factory.
 */
object CorrectAnswerBinder : (View) -> PopupExerciseCorrectAnswerBinding {

    override fun invoke(root: View): PopupExerciseCorrectAnswerBinding {
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.buttonPositive
        // Each nested `if` runs the next lookup only after the previous one succeeds, so
        // `missingId` always holds the id of the view that failed.
        val buttonPositive = ViewBindings.findChildViewById<CompanyColorMaterialButton>(root, R.id.buttonPositive)
        if (buttonPositive != null) {
            missingId = R.id.layoutAudios
            val layoutAudios = ViewBindings.findChildViewById<LinearLayout>(root, R.id.layoutAudios)
            if (layoutAudios != null) {
                missingId = R.id.layoutContent
                val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layoutContent)
                if (layoutContent != null) {
                    missingId = R.id.layoutImages
                    val layoutImages = ViewBindings.findChildViewById<FlexboxLayout>(root, R.id.layoutImages)
                    if (layoutImages != null) {
                        missingId = R.id.scrollView
                        val scrollView = ViewBindings.findChildViewById<NestedScrollView>(root, R.id.scrollView)
                        if (scrollView != null) {
                            missingId = R.id.scrollViewChild
                            val scrollViewChild = ViewBindings.findChildViewById<FrameLayout>(root, R.id.scrollViewChild)
                            if (scrollViewChild != null) {
                                missingId = R.id.textCorrectAnswer
                                val textCorrectAnswer =
                                    ViewBindings.findChildViewById<ArabicTextView>(root, R.id.textCorrectAnswer)
                                if (textCorrectAnswer != null) {
                                    missingId = R.id.textTitle
                                    // `textTitle` and `textWrong` are only checked for presence;
                                    // their references are not kept here.
                                    if (ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textTitle) != null) {
                                        missingId = R.id.textWrong
                                        if (ViewBindings.findChildViewById<CompanyFontTextView>(root, R.id.textWrong) != null) {
                                            // This cast throws `ClassCastException` if the layout
                                            // root is not a `FrameLayout`, before `bind` is
                                            // reached.
                                            root as FrameLayout
                                            return PopupExerciseCorrectAnswerBinding.bind(root)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // `getResourceName` turns the integer id into a readable name for the message; it throws
        // `Resources.NotFoundException` if the id is unknown.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
