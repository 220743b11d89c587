/*
 * Binds an inflated view to the deck progress layout binding, as a function the viewBinding
 * delegate takes.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import com.synoza.databinding.FragmentDeckProgressBinding

internal object DeckProgressBinder : (View) -> FragmentDeckProgressBinding {
    override fun invoke(view: View): FragmentDeckProgressBinding {
        return FragmentDeckProgressBinding.bind(view)
    }
}
