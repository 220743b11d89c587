/*
 * Checks that the exercises tab layout and the exam position-and-timer bar contain every view they
 * need, then hands each root to its generated view binding. Each method looks up its required IDs
 * one at a time. It stops at the first missing view with a NullPointerException whose message
 * names that ID by its full resource name. Only when every lookup succeeds does it cast the root
 * to the layout's root type and call the binding's bind. The tab fragment's viewBinding delegate
 * uses bind, and bindExamPositionAndTimer is called on the exam bar that the fragment inflates
 * during a draw.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import com.synoza.databinding.FragmentTabExercisesBinding
import com.synoza.databinding.LayoutExamExercisePositionAndTimerBinding as ExamPositionAndTimerBinding

object TabExercisesBinder {

    /**
     * Serves as the binder of the tab fragment's viewBinding delegate, so it receives the root
     * inflated from fragment_tab_exercises.
     */
    fun bind(rootView: View): FragmentTabExercisesBinding {
        // getResourceName returns the package-qualified name, so a missing view produces a message
        // such as "Missing required view with ID: <package>:id/fragment".
        val fragment = rootView.findViewById<FragmentContainerView?>(R.id.fragment)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.fragment
                    )
                )
            )
        val layoutContent =
            rootView.findViewById<ConstraintLayout?>(R.id.layoutContent) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.layoutContent
                    )
                )
            )
        val layoutExam =
            rootView.findViewById<FrameLayout?>(R.id.layoutExam) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.layoutExam
                    )
                )
            )
        val layoutExamFinished =
            rootView.findViewById<LinearLayout?>(R.id.layoutExamFinished)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(
                            R.id.layoutExamFinished
                        )
                    )
                )
        val textExamFinished =
            rootView.findViewById<CompanyFontTextView?>(R.id.textExamFinished)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(
                            R.id.textExamFinished
                        )
                    )
                )
        // viewInterceptor is looked up as a plain View, so a view of any type with that ID passes
        // the check.
        val viewInterceptor = rootView.findViewById<View?>(R.id.viewInterceptor)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.viewInterceptor
                    )
                )
            )
        // The cast throws ClassCastException if the layout's root is not a FrameLayout, so
        // changing the root type in the XML means changing this line too.
        rootView as FrameLayout
        return FragmentTabExercisesBinding.bind(rootView)
    }

    /**
     * Takes the root of layout_exam_exercise_position_and_timer, which the fragment inflates into
     * layoutExam while an exam is in progress. The same missing-view checks run for its five IDs.
     */
    fun bindExamPositionAndTimer(rootView: View): ExamPositionAndTimerBinding {
        val imageNextExam = rootView.findViewById<ImageView?>(R.id.imageNextExam)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.imageNextExam
                    )
                )
            )
        val imagePreviousExam = rootView.findViewById<ImageView?>(R.id.imagePreviousExam)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.imagePreviousExam
                    )
                )
            )
        val layoutTimer = rootView.findViewById<LinearLayout?>(R.id.layoutTimer)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.layoutTimer
                    )
                )
            )
        val textPosition = rootView.findViewById<CompanyFontTextView?>(R.id.textPosition)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.textPosition
                    )
                )
            )
        val textTimer = rootView.findViewById<CompanyFontTextView?>(R.id.textTimer)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.resources.getResourceName(
                        R.id.textTimer
                    )
                )
            )
        // Here the root must be a ConstraintLayout, or the cast throws ClassCastException.
        rootView as ConstraintLayout
        return ExamPositionAndTimerBinding.bind(rootView)
    }
}
