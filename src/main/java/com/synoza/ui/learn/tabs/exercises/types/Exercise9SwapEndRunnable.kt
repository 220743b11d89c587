/*
 * A Runnable bound at construction to two slots of Exercise9Fragment.Item and a word card, so the
 * end of a swap can be handed over as one task and run later; it touches only those three views.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import com.synoza.databinding.WordItemBinding
import ui.collapse
import ui.hide

internal class Exercise9SwapEndRunnable(
    private val holder: Exercise9Fragment.Item.Slot,
    private val nextHolder: Exercise9Fragment.Item.Slot,
    private val card: WordItemBinding
) : Runnable {
    /**
     * Collapses the current holder's view and reveals the next one, then hides the temporary item.
     * Null bindings are skipped.
     */
    override fun run() {
        holder.binding?.let { viewBinding ->
            viewBinding.root.collapse()
        }
        nextHolder.binding?.let { viewBinding ->
            viewBinding.root.visibility = View.VISIBLE
        }
        card.root.hide()
    }
}
