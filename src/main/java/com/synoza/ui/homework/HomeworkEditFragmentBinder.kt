/*
 * Builds a FragmentHomeworkEditBinding from an inflated homework-edit view tree by looking up each
 * required child by ID and failing fast when one is absent. Lookups run in a fixed order. After
 * each one, a null check throws or smart-casts the local to non-null. The included answer-buttons
 * layout gets its own nested binding, and finally the root is cast to LinearLayout while the found
 * views are passed positionally to the binding constructor. Nothing is kept between calls, so the
 * singleton can bind any number of views.
 */
package com.synoza.ui.homework

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import app.ui.layouts.AnswerButtonsBinding
import databinding.FragmentHomeworkEditBinding
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.ui.company_custom_elements.CompanyColorTextView
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.ArabicTextView
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import com.synoza.views.SquareProgressIndicator
import com.studyless.R

/**
 * Acts as a (View) -> FragmentHomeworkEditBinding function, so it can be passed wherever a binder
 * function is expected.
 */
object HomeworkEditFragmentBinder : Function1<View, FragmentHomeworkEditBinding> {
    /**
     * Expects the inflated root of the layout: ViewBindings.findChildViewById searches view's
     * children and their descendants, never view itself. The first missing ID ends the method, so
     * the error names only that view even if others are absent too.
     */
    override fun invoke(view: View): FragmentHomeworkEditBinding {
        val aiReviewWaiting = ViewBindings.findChildViewById<ProgressBar>(view, R.id.aiReviewWaiting)

        // Throwing here, instead of keeping a nullable value, lets Kotlin smart-cast
        // aiReviewWaiting to non-null for the constructor call; every lookup below repeats this
        // pattern.
        if (aiReviewWaiting == null)
        {
            // getResourceName gives the package:type/entry form, for example
            // "<package>:id/aiReviewWaiting", so the message carries a readable name instead of
            // the numeric ID.
            val resourceName = view.resources.getResourceName(R.id.aiReviewWaiting)
            // Every missing view is reported as a NullPointerException, raised at bind time rather
            // than on a later field access.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // audioCommentView and audioView share the AudioView type, so their IDs or arguments could
        // be swapped without a compile error.
        val audioCommentView = ViewBindings.findChildViewById<AudioView>(view, R.id.audioCommentView)

        if (audioCommentView == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.audioCommentView))
        }

        val audioView = ViewBindings.findChildViewById<AudioView>(view, R.id.audioView)

        if (audioView == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.audioView))
        }

        // Typed as plain View, so the layout may use any widget class under this ID; only the ID
        // has to exist.
        val backgroundRecordButton = ViewBindings.findChildViewById<View>(view, R.id.backgroundRecordButton)

        if (backgroundRecordButton == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.backgroundRecordButton))
        }

        // Barrier is a ConstraintLayout helper that draws nothing, yet it is a View with an ID and
        // is required like the rest.
        val barrier = ViewBindings.findChildViewById<Barrier>(view, R.id.barrier)

        if (barrier == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.barrier))
        }

        val buttonDelete = ViewBindings.findChildViewById<ImageView>(view, R.id.buttonDelete)

        if (buttonDelete == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttonDelete))
        }

        // ImageButton extends ImageView, so an ImageButton element would also satisfy the
        // ImageView-typed lookups around this one.
        val buttonEditMessage = ViewBindings.findChildViewById<ImageButton>(view, R.id.buttonEditMessage)

        if (buttonEditMessage == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttonEditMessage))
        }

        // Views nested inside this FrameLayout are still found by their own lookups from the root,
        // because the search covers all descendants.
        val buttonRecord = ViewBindings.findChildViewById<FrameLayout>(view, R.id.buttonRecord)

        if (buttonRecord == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttonRecord))
        }

        // Only the container view is bound; any fragment placed inside it is not part of this
        // binding.
        val deckProgressExerciseFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.deckProgressExerciseFragment)

        if (deckProgressExerciseFragment == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.deckProgressExerciseFragment))
        }

        val editMessage = ViewBindings.findChildViewById<EditText>(view, R.id.editMessage)

        if (editMessage == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.editMessage))
        }

        val exerciseQuestionFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.exerciseQuestionFragment)

        if (exerciseQuestionFragment == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.exerciseQuestionFragment))
        }

        // Flow is a ConstraintLayout virtual layout that positions the views it references, but it
        // is still a View found by its own ID.
        val flowMedia = ViewBindings.findChildViewById<Flow>(view, R.id.flowMedia)

        if (flowMedia == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.flowMedia))
        }

        val image = ViewBindings.findChildViewById<GlideImageView>(view, R.id.image)

        if (image == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
        }

        val imageRecordButtonFirst = ViewBindings.findChildViewById<CompanyColorImageView>(view, R.id.imageRecordButtonFirst)

        if (imageRecordButtonFirst == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageRecordButtonFirst))
        }

        val imageRecordButtonSecond = ViewBindings.findChildViewById<ImageView>(view, R.id.imageRecordButtonSecond)

        if (imageRecordButtonSecond == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageRecordButtonSecond))
        }

        val imageSendMedia = ViewBindings.findChildViewById<ImageView>(view, R.id.imageSendMedia)

        if (imageSendMedia == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageSendMedia))
        }

        // The include root is looked up as plain View, because it is only handed to the nested
        // binder rather than stored itself.
        val layoutAnswerButtons = ViewBindings.findChildViewById<View>(view, R.id.layoutAnswerButtons)

        if (layoutAnswerButtons == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutAnswerButtons))
        }

        // Runs right after the null check because bindAnswerButtons receives a non-null view; the
        // binding stores this nested result, not layoutAnswerButtons, and any missing child inside
        // the included layout is reported from that call.
        val answerButtonsBinding = AnswerButtonsBinding.bindAnswerButtons(layoutAnswerButtons)
        val layoutAudio = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutAudio)

        if (layoutAudio == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutAudio))
        }

        val layoutEditMessage = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutEditMessage)

        if (layoutEditMessage == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutEditMessage))
        }

        // layoutMain is an inner ConstraintLayout, separate from the binding's root, which comes
        // from view itself in the return statement.
        val layoutMain = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutMain)

        if (layoutMain == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutMain))
        }

        val layoutMedia = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutMedia)

        if (layoutMedia == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutMedia))
        }

        val progressAudio = ViewBindings.findChildViewById<SquareProgressIndicator>(view, R.id.progressAudio)

        if (progressAudio == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressAudio))
        }

        val qrCodeButtonImage = ViewBindings.findChildViewById<ImageView>(view, R.id.qrCodeButtonImage)

        if (qrCodeButtonImage == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.qrCodeButtonImage))
        }

        val qrCodeInput = ViewBindings.findChildViewById<EditText>(view, R.id.qrCodeInput)

        if (qrCodeInput == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.qrCodeInput))
        }

        val textAudioTime = ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textAudioTime)

        if (textAudioTime == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textAudioTime))
        }

        val textAudioTimeLimit = ViewBindings.findChildViewById<CompanyColorTextView>(view, R.id.textAudioTimeLimit)

        if (textAudioTimeLimit == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textAudioTimeLimit))
        }

        val textLimitsWarning = ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textLimitsWarning)

        if (textLimitsWarning == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textLimitsWarning))
        }

        // textStatus and textStatusDate share CompanyColorTextView, as textAudioTimeLimit does, so
        // mixing up their positions would still compile.
        val textStatus = ViewBindings.findChildViewById<CompanyColorTextView>(view, R.id.textStatus)

        if (textStatus == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textStatus))
        }

        val textStatusDate = ViewBindings.findChildViewById<CompanyColorTextView>(view, R.id.textStatusDate)

        if (textStatusDate == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textStatusDate))
        }

        // textTeacherComment and textTitle are both ArabicTextView; their order in the constructor
        // call is the only thing telling them apart.
        val textTeacherComment = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textTeacherComment)

        if (textTeacherComment == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textTeacherComment))
        }

        val textTitle = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textTitle)

        if (textTitle == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textTitle))
        }

        // Another plain View lookup: only its presence and ID matter here, not its widget class.
        val viewExamInterceptor = ViewBindings.findChildViewById<View>(view, R.id.viewExamInterceptor)

        if (viewExamInterceptor == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.viewExamInterceptor))
        }

        // webView is the last check; construction begins only once every lookup above has
        // succeeded.
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.webView)

        if (webView == null)
        {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.webView))
        }

        // The root must be a LinearLayout or the cast throws ClassCastException. Arguments are
        // positional, so they must follow the constructor's parameter order. Several neighbours
        // share a type, for example the two EditTexts editMessage and qrCodeInput, and reordering
        // those compiles but binds each field to the other view.
        return FragmentHomeworkEditBinding(view as LinearLayout, aiReviewWaiting, audioCommentView, audioView, backgroundRecordButton, buttonDelete, buttonEditMessage, buttonRecord, deckProgressExerciseFragment, editMessage, flowMedia, image, imageRecordButtonFirst, imageRecordButtonSecond, imageSendMedia, answerButtonsBinding, layoutAudio, layoutEditMessage, layoutMain, layoutMedia, progressAudio, qrCodeButtonImage, qrCodeInput, textAudioTime, textAudioTimeLimit, textLimitsWarning, textStatus, textStatusDate, textTeacherComment, textTitle, viewExamInterceptor, webView)
    }
}
