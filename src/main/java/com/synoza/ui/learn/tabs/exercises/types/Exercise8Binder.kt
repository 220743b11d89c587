/*
 * Binds the exercise 8 layout after checking that each view it needs is present. Every required id
 * is looked up below the root in turn, and the first one missing throws a NullPointerException
 * naming its resource. Only when all are found is the binding built from the root, which must be a
 * LinearLayout.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.synoza.views.ArabicTextView
import com.studyless.R
import com.synoza.databinding.AnswerButtonsBinding
import com.synoza.databinding.FragmentExercise8Binding

class Exercise8Binder : (View) -> FragmentExercise8Binding {
    override operator fun invoke(view: View): FragmentExercise8Binding {
        // The message carries the full name from getResourceName, which gives the id's package,
        // type and entry name.
        val barrierWordsBottom = ViewBindings.findChildViewById<Barrier>(view, R.id.barrierWordsBottom)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.barrierWordsBottom)}")
        val deckProgressExerciseFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.deckProgressExerciseFragment)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.deckProgressExerciseFragment)}")
        val exerciseQuestionFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.exerciseQuestionFragment)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.exerciseQuestionFragment)}")
        val answerButtonsView = ViewBindings.findChildViewById<View>(view, R.id.layoutAnswerButtons)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutAnswerButtons)}")
        // The answer buttons are an included layout, so they are bound as their own
        // AnswerButtonsBinding; a missing view inside it fails here, before the later checks run.
        val layoutAnswerButtons = AnswerButtonsBinding.bind(answerButtonsView)
        val layoutWords = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutWords)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutWords)}")
        val textTitle = ViewBindings.findChildViewById<ArabicTextView>(view, R.id.textTitle)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.textTitle)}")
        val viewExamInterceptor = ViewBindings.findChildViewById<View>(view, R.id.viewExamInterceptor)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.viewExamInterceptor)}")
        val viewVerticalLine = ViewBindings.findChildViewById<View>(view, R.id.viewVerticalLine)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.viewVerticalLine)}")
        // A root that is not a LinearLayout throws ClassCastException here, after all lookups have
        // passed.
        return FragmentExercise8Binding.bind(view as LinearLayout)
    }
}
