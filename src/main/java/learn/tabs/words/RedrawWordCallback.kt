package learn.tabs.words

import android.view.View

import androidx.lifecycle.lifecycleScope

class RedrawWordCallback(
    private val redrawViewHolder: TabWordsFragment,
    private val wordItem: TabWordsViewModel.SendAnswerResult
) : () -> Unit {
    override fun invoke() {
        // Runs only while the fragment is at least STARTED and suspends while it is stopped.
        redrawViewHolder.lifecycleScope.launchWhenStarted {
            val deck = wordItem.result.deck
            redrawViewHolder.deckProgressFragment.setData(
                deck,
                deck.progressCurrent,
                deck.progressTotal
            )

            redrawViewHolder.drawWord(wordItem.result.word)

            // The interceptor is hidden only once the root is ready, after the deck and word are
            // drawn.
            redrawViewHolder.runWhenReady(redrawViewHolder.binding.root) {
                redrawViewHolder.binding.viewInterceptor.visibility = View.GONE
                if (wordItem.result.followUp != null) {
                    // The follow-up runs in its own coroutine, again gated on STARTED.
                    redrawViewHolder.lifecycleScope.launchWhenStarted {
                        redrawViewHolder.learnScreen.handleFollowUp(wordItem.result.followUp)
                    }
                }
            }
        }
    }
}
