/*
 * Binds an already inflated root view to FragmentExercise12Binding, in the function form that
 * viewBinding takes.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import com.synoza.databinding.FragmentExercise12Binding

internal object Exercise12Binder : (View) -> FragmentExercise12Binding {
    override fun invoke(root: View): FragmentExercise12Binding {
        return FragmentExercise12Binding.bind(root)
    }
}
