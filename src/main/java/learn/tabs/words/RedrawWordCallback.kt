/*
 * When invoked, redraws TabWordsFragment from a SendAnswerResult: deck progress and the new word
 * come first, then after layout it hides viewInterceptor and shows any rewards.
 */
package learn.tabs.words

import android.view.View
import androidx.core.view.doOnLayout

import androidx.lifecycle.lifecycleScope

class RedrawWordCallback(
    private val fragment: TabWordsFragment,
    private val result: TabWordsFragmentViewModel.SendAnswerResult
) : () -> Unit {
    override fun invoke() {
        // Waits until the fragment is at least STARTED before touching its views.
        fragment.lifecycleScope.launchWhenStarted {
            val deck = result.response.deck
            fragment.deckProgressFragment.setData(
                deck,
                false,
                false
            )

            fragment.drawWord(result.response.word)

            // Runs at once if the root is already laid out.
            fragment.binding.root.doOnLayout {
                fragment.binding.viewInterceptor.visibility = View.GONE
                if (result.response.rewards != null) {
                    fragment.lifecycleScope.launchWhenStarted {
                        fragment.learnScreen.showRewards(result.response.rewards)
                    }
                }
            }
        }
    }
}
