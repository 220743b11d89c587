/*
 * Popup that tells the user an account is unknown. It binds its layout by hand and then sets the
 * question text depending on mode. The binding lambda checks six child views in a fixed order and
 * keeps only four of them. If any one is missing, it throws with that view's resource name. Both
 * buttons close the popup with a null result.
 */
package priviria

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import databinding.PopupUnknownAccountBinding
import delegates.viewBinding
import app.popups.base.PopupFragment

/**
 * hideOnTap is set to true, and mode is read only in onViewCreated.
 */
class UnknownAccountDialog(val mode: Int) : PopupFragment<Unit>(
    R.layout.popup_unknown_account,
    hideOnTap = true,
    false
) {

    // Binds the layout, reporting the first required child view that is missing
    private val binding by viewBinding { view: View ->
        var id = R.id.buttonAnswerStart
        // id always holds the view being checked, so the error names the first missing one. For
        // example, if close is absent, the chain stops with id equal to R.id.close.
        val buttonAnswerStart = ViewBindings.findChildViewById<MaterialButton>(view, R.id.buttonAnswerStart)
        if (buttonAnswerStart != null) {
            id = R.id.close
            val close = ViewBindings.findChildViewById<ImageButton>(view, R.id.close)
            if (close != null) {
                id = R.id.imageAccount
                // imageAccount, layoutContent and textTitle only have to exist; they are not
                // stored in the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageAccount) != null) {
                    id = R.id.layoutContent
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutContent) != null) {
                        id = R.id.textQuestion
                        val textQuestion = ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textQuestion)
                        if (textQuestion != null) {
                            id = R.id.textTitle
                            if (ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textTitle) != null) {
                                // The root is cast to FrameLayout, so a root of any other type
                                // throws ClassCastException.
                                return@viewBinding PopupUnknownAccountBinding(
                                    view as FrameLayout, buttonAnswerStart, close, textQuestion
                                )
                            }
                        }
                    }
                }
            }
        }
        // This point is reached only when one of the lookups returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        val binding = this.binding
        super.onViewCreated(root, savedInstanceState)

        // For mode 1 or -1, the question text set in the layout is kept; any other mode replaces
        // it with the unknown-email question.
        if (mode != 1 && mode != -1) {
            binding.textQuestion.setText(R.string.registration_unknown_email_question)
        }

        // The close icon and the answer button both call close(null), so neither passes back a
        // result.
        binding.close.setOnClickListener {
            close(null)
        }

        binding.buttonAnswerStart.setOnClickListener {
            close(null)
        }
    }

}
