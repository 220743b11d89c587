package exam

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import databinding.PopupExamResultBinding
import me.tankery.lib.circularseekbar.CircularSeekBar

object ExamResultBinder : (View) -> PopupExamResultBinding {
    /**
     * Same pattern as ExamInfoBinder. Each view is required, and the first missing one throws
     * NullPointerException naming its resource.
     */
    override fun invoke(p0: View): PopupExamResultBinding {
        val buttonEnd = x7.d_2.t(p0, R.id.buttonEnd) as CompanyColorMaterialButton?
        if (buttonEnd == null) {
            val missingId = p0.getResources().getResourceName(R.id.buttonEnd)
            throw NullPointerException("Missing required view with ID: " + missingId)
        } else {
            // Unlike the info popup, buttonStart here must be a CompanyColorMaterialButton.
            val buttonStart = x7.d_2.t(p0, R.id.buttonStart) as CompanyColorMaterialButton?
            if (buttonStart == null) {
                val missingId = p0.getResources().getResourceName(R.id.buttonStart)
                throw NullPointerException("Missing required view with ID: " + missingId)
            } else {
                val circle = x7.d_2.t(p0, R.id.circle) as CircularSeekBar?
                if (circle == null) {
                    val missingId = p0.getResources().getResourceName(R.id.circle)
                    throw NullPointerException("Missing required view with ID: " + missingId)
                } else {
                    // layoutContent and textTitle are required but are not passed to the binding.
                    val layoutContent = x7.d_2.t(p0, R.id.layoutContent) as ConstraintLayout?
                    if (layoutContent == null) {
                        val missingId = p0.getResources().getResourceName(R.id.layoutContent)
                        throw NullPointerException("Missing required view with ID: " + missingId)
                    } else {
                        val textProgress = x7.d_2.t(p0, R.id.textProgress) as CompanyFontTextView?
                        if (textProgress == null) {
                            val missingId = p0.getResources().getResourceName(R.id.textProgress)
                            throw NullPointerException("Missing required view with ID: " + missingId)
                        } else {
                            val textStatus = x7.d_2.t(p0, R.id.textStatus) as CompanyFontTextView?
                            if (textStatus == null) {
                                val missingId = p0.getResources().getResourceName(R.id.textStatus)
                                throw NullPointerException("Missing required view with ID: " + missingId)
                            } else {
                                val textTime = x7.d_2.t(p0, R.id.textTime) as CompanyFontTextView?
                                if (textTime == null) {
                                    val missingId = p0.getResources().getResourceName(R.id.textTime)
                                    throw NullPointerException("Missing required view with ID: " + missingId)
                                } else {
                                    val textTitle =
                                        x7.d_2.t(p0, R.id.textTitle) as CompanyFontTextView?
                                    if (textTitle == null) {
                                        val missingId =
                                            p0.getResources().getResourceName(R.id.textTitle)
                                        throw NullPointerException("Missing required view with ID: " + missingId)
                                    } else {
                                        // The root must be a FrameLayout. The arguments must
                                        // follow the order of the PopupExamResultBinding
                                        // constructor.
                                        return PopupExamResultBinding(
                                            p0 as FrameLayout,
                                            buttonEnd,
                                            buttonStart,
                                            circle,
                                            textProgress,
                                            textStatus,
                                            textTime
                                        )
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
