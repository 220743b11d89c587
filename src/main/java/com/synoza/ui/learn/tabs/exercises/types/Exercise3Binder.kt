/*
 * Binds an already inflated root view to FragmentExercise3and5Binding, in the function form that
 * viewBinding takes.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import com.synoza.databinding.FragmentExercise3and5Binding

internal object Exercise3Binder : (View) -> FragmentExercise3and5Binding {
    override fun invoke(root: View): FragmentExercise3and5Binding {
        return FragmentExercise3and5Binding.bind(root)
    }
}
