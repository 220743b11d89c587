/*
 * Restores a word slot after its card is removed: a slot with a binding becomes visible with its
 * remove icon collapsed, and the card is hidden either way.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.view.View
import com.synoza.databinding.WordItemBinding
import ui.collapse
import ui.hide

internal class Exercise9RemoveRunnable(
    private val holder: Exercise9Fragment.Item.Slot,
    private val card: WordItemBinding
) : Runnable {
    override fun run() {
        holder.binding?.let { binding ->
            binding.root.visibility = View.VISIBLE
            binding.imageRemove.collapse()
        }
        card.root.hide()
    }
}
