/*
 * A no-argument callback that reads the fragment's deck progress listener at call time, so a
 * listener set or cleared later is honoured.
 */
package homework.listeners

import com.synoza.ui.homework.HomeworkEditFragment
import kotlin.jvm.internal.Lambda

/**
 * Calls onConfirm only when a listener is set; otherwise nothing happens.
 */
internal class DeckProgressConfirmAction(private val fragment: HomeworkEditFragment) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val deckProgressListener = fragment.deckProgressListener
        if (deckProgressListener != null) {
            deckProgressListener.onConfirm()
        }
    }
}
