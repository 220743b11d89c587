/*
 * Binds the exercise 9 layout, whose two flexbox areas, absolute frame and underline sit alongside
 * the progress and question containers. Each required id is checked in the order listed, so when
 * several are missing the error names the first; the answer buttons are bound as an included
 * layout along the way. After every check passes the binding is created from the root, cast to
 * LinearLayout.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.google.android.flexbox.FlexboxLayout
import com.synoza.views.ArabicTextView
import com.studyless.R
import com.synoza.databinding.AnswerButtonsBinding
import com.synoza.databinding.FragmentExercise9Binding

/**
 * As a (View) -> FragmentExercise9Binding function the binder can be passed wherever that function
 * type is expected.
 */
class Exercise9Binder : (View) -> FragmentExercise9Binding {
    override operator fun invoke(view: View): FragmentExercise9Binding {
        // findChildViewById searches the root's descendants by id and returns null when none has
        // it, which the elvis turns into a NullPointerException.
        val deckProgressExerciseFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.deckProgressExerciseFragment)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.deckProgressExerciseFragment)}")
        val exerciseQuestionFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.exerciseQuestionFragment)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.exerciseQuestionFragment)}")
        val flexboxSelect = ViewBindings.findChildViewById<FlexboxLayout>(view, R.id.flexboxSelect)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.flexboxSelect)}")
        val flexboxText = ViewBindings.findChildViewById<FlexboxLayout>(view, R.id.flexboxText)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.flexboxText)}")
        val layoutAbsolute = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layoutAbsolute)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutAbsolute)}")
        val answerButtonsView = ViewBindings.findChildViewById<View>(view, R.id.layoutAnswerButtons)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutAnswerButtons)}")
        // Binding the include here also checks its own children, before textTitle and the views
        // after it are looked up.
        val layoutAnswerButtons = AnswerButtonsBinding.bind(answerButtonsView)
        val textTitle = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textTitle)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textTitle)}")
        val viewExamInterceptor = ViewBindings.findChildViewById<View>(view, R.id.viewExamInterceptor)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.viewExamInterceptor)}")
        val viewUnderline = ViewBindings.findChildViewById<View>(view, R.id.viewUnderline)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.viewUnderline)}")
        // A root of any other type fails the cast with ClassCastException.
        return FragmentExercise9Binding.bind(view as LinearLayout)
    }
}
