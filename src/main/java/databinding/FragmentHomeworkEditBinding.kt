/*
 * Holds the views of the homework edit layout, each passed in by a binder, and gives callers
 * second names for some of them. The alias getters add no state: each returns the same view
 * object, so a change made through one name shows through the other. The three button getters
 * instead look up their view in the root on every call.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import app.ui.layouts.AnswerButtonsBinding
import com.studyless.R
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.ui.company_custom_elements.CompanyColorTextView
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.ArabicTextView
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import com.synoza.views.SquareProgressIndicator

/** The views of fragment_homework_edit, as HomeworkEditFragmentBinder binds them. */
class FragmentHomeworkEditBinding(
    private val root: LinearLayout,
    val aiReviewWaiting: ProgressBar,
    val audioCommentView: AudioView,
    val audioView: AudioView,
    val backgroundRecordButton: View,
    val buttonDelete: ImageView,
    val buttonEditMessage: ImageButton,
    val buttonRecord: FrameLayout,
    val deckProgressExerciseFragment: FragmentContainerView,
    val editMessage: EditText,
    val flowMedia: Flow,
    val image: GlideImageView,
    val imageRecordButtonFirst: CompanyColorImageView,
    val imageRecordButtonSecond: ImageView,
    val imageSendMedia: ImageView,
    val layoutAnswerButtons: AnswerButtonsBinding,
    val layoutAudio: ConstraintLayout,
    val layoutEditMessage: LinearLayout,
    val layoutMain: ConstraintLayout,
    val layoutMedia: ConstraintLayout,
    val progressAudio: SquareProgressIndicator,
    val qrCodeButtonImage: ImageView,
    val qrCodeInput: EditText,
    val textAudioTime: CompanyFontTextView,
    val textAudioTimeLimit: CompanyColorTextView,
    val textLimitsWarning: CompanyFontTextView,
    val textStatus: CompanyColorTextView,
    val textStatusDate: CompanyColorTextView,
    val textTeacherComment: ArabicTextView,
    val textTitle: ArabicTextView,
    val viewExamInterceptor: View,
    val webView: WebView
) : ViewBinding {
    /**
     * The root is typed as LinearLayout, so callers get that type from getRoot without a cast.
     */
    override fun getRoot(): LinearLayout = root

    // Other names the callers give the same views.
    /** The answer's text (the text answer and the scaled input). */
    val answerText: EditText get() = editMessage
    /**
     * Same view as answerText, so text set through either name is read by both.
     */
    val firstInput: EditText get() = editMessage
    /** The text sent with the answer: the teacher's code. */
    val commentText: EditText get() = qrCodeInput
    /** The question and the teacher's review, the scaled texts. */
    val firstArabicText: ArabicTextView get() = textTitle
    /**
     * The teacher's comment view doubles as the second scaled text, so both names reach one view.
     */
    val secondArabicText: ArabicTextView get() = textTeacherComment
    /** The recording's progress, time and length. */
    val progressBar: SquareProgressIndicator get() = progressAudio
    val positionText: CompanyFontTextView get() = textAudioTime
    val durationText: CompanyColorTextView get() = textAudioTimeLimit

    // The answer's photo, camera and file buttons, which the bind above does not hold.
    val buttonAddPhoto: Button get() = root.findViewById<Button>(R.id.buttonAddPhoto)!!
    val buttonTakePhoto: Button get() = root.findViewById<Button>(R.id.buttonTakePhoto)!!
    val buttonAddFile: Button get() = root.findViewById<Button>(R.id.buttonAddFile)!!
}
