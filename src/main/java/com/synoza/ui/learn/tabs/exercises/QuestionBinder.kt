/*
 * Builds the binding for the exercise question layout after checking that each required view
 * exists. It looks up the audio view, the extra-theory button, the image, the web view, the
 * show-hide text and the video container in that order. If all are present it binds the
 * ConstraintLayout root; if not, it throws with the missing view's resource name.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.synoza.databinding.FragmentExerciseQuestionBinding
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.AudioView
import com.synoza.views.GlideImageView
import com.synoza.views.WebViewForScrollView
import com.studyless.R

internal object QuestionBinder : (View) -> FragmentExerciseQuestionBinding {
    override fun invoke(view: View): FragmentExerciseQuestionBinding {
        // id of the view being looked up, reported if it is missing
        var id = R.id.audioView
        val audioView: AudioView? = view.findViewById(R.id.audioView)
        if (audioView != null) {
            // Each step sets id before its lookup, so id names the first view that is missing. For
            // example, a missing image leaves id at R.id.image.
            id = R.id.extraTheoryButton
            val extraTheoryButton: ImageView? = view.findViewById(R.id.extraTheoryButton)
            if (extraTheoryButton != null) {
                id = R.id.image
                val image: GlideImageView? = view.findViewById(R.id.image)
                if (image != null) {
                    id = R.id.questionWebView
                    val questionWebView: WebViewForScrollView? = view.findViewById(R.id.questionWebView)
                    if (questionWebView != null) {
                        id = R.id.showHideText
                        val showHideText: CompanyFontTextView? = view.findViewById(R.id.showHideText)
                        if (showHideText != null) {
                            id = R.id.videoPlayerNewFragment
                            val videoPlayerNewFragment: FragmentContainerView? =
                                view.findViewById(R.id.videoPlayerNewFragment)
                            if (videoPlayerNewFragment != null) {
                                // The root must be a ConstraintLayout, otherwise this cast throws
                                // ClassCastException.
                                view as ConstraintLayout
                                return FragmentExerciseQuestionBinding.bind(view)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // A NullPointerException is thrown, not an IllegalStateException, so callers that catch a
        // different type will not catch this.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
