/*
 * Turns the deck progress fragment's root view into its FragmentDeckProgressBinding, as one
 * stateless object that serves every call.
 */
package com.synoza.ui.learn.tabs.videos

import android.view.View
import com.synoza.databinding.FragmentDeckProgressBinding

/**
 * Stateless function object handed to viewBinding, which only calls bind(view).
 */
object DeckProgressVideoBinder : (View) -> FragmentDeckProgressBinding {
    override fun invoke(view: View): FragmentDeckProgressBinding {
        return FragmentDeckProgressBinding.bind(view)
    }
}
