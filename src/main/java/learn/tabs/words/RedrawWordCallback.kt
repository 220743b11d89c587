package learn.tabs.words

import android.view.View
import androidx.core.view.doOnLayout

import androidx.lifecycle.lifecycleScope

class RedrawWordCallback(
    private val redrawViewHolder: TabWordsFragment,
    private val wordItem: TabWordsFragmentViewModel.SendAnswerResult
) : () -> Unit {
    override fun invoke() {
        // Runs only while the fragment is at least STARTED and suspends while it is stopped.
        redrawViewHolder.lifecycleScope.launchWhenStarted {
            val deck = wordItem.response.deck
            redrawViewHolder.deckProgressFragment.setData(
                deck,
                false,
                false
            )

            redrawViewHolder.drawWord(wordItem.response.word)

            // The interceptor is hidden only once the root is ready, after the deck and word are
            // drawn.
            redrawViewHolder.binding.root.doOnLayout {
                redrawViewHolder.binding.viewInterceptor.visibility = View.GONE
                if (wordItem.response.rewards != null) {
                    // The follow-up runs in its own coroutine, again gated on STARTED.
                    redrawViewHolder.lifecycleScope.launchWhenStarted {
                        redrawViewHolder.learnScreen.showRewards(wordItem.response.rewards)
                    }
                }
            }
        }
    }
}
