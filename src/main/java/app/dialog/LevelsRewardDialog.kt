/*
 * Shows a level-up dialog with confetti, the level's image and name, a greeting with the user's
 * name, and counts of learned phrases and words, each with a plural-aware label. The OK button
 * dismisses the dialog, and once dismissal finishes onClickOk runs. The Share button launches the
 * screenshot function with this dialog.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import app.learn.screens.TakeScreenshotFunction
import actions.ConfettiTask
import com.synoza.models.Counts
import com.synoza.models.NextLevelReward
import com.synoza.models.UserInfo
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.GlideImageView
import com.studyless.R
import nl.dionsegijn.konfetti.KonfettiView

internal class LevelsRewardDialog(
    context: Context,
    lifecycle: Lifecycle,
    reward: NextLevelReward,
    userInfo: UserInfo,
    counts: Counts,
    private val onClickOk: () -> Unit,
    shareAction: TakeScreenshotFunction,
) : ConfettiDialog(context, lifecycle, R.layout.dialog_levels_reward) {

    init {
        // Confetti always starts here, unlike in LargeRewardDialog where a flag can hide it.
        // Posting runs it after the constructor has finished.
        findViewById<KonfettiView>(R.id.konfettiView).post(ConfettiTask(context, 15, this))

        findViewById<GlideImageView>(R.id.imageReward).load(reward.levelRewardImage.url, null)
        findViewById<CompanyFontTextView>(R.id.textBravo).text =
            context.getString(R.string.rewards_levels_bravo, userInfo.name)
        findViewById<CompanyFontTextView>(R.id.textCountPhrases).text = counts.phrases.learnedCount.toString()
        // getQuantityString picks the plural form from the count, so counts such as 1 and 5 can
        // get different wordings in the current locale. The count is passed only as the quantity,
        // not as a format argument.
        findViewById<CompanyFontTextView>(R.id.textCountPhrasesTitle).text = context.resources.getQuantityString(
            R.plurals.words_learned_phrases,
            counts.phrases.learnedCount
        )
        findViewById<CompanyFontTextView>(R.id.textCountWords).text = counts.words.learnedCount.toString()
        findViewById<CompanyFontTextView>(R.id.textCountWordsTitle).text = context.resources.getQuantityString(
            R.plurals.words_learned_words,
            counts.words.learnedCount
        )
        findViewById<CompanyFontTextView>(R.id.textLevelName).text = reward.levelName

        findViewById<View>(R.id.buttonOk).setOnClickListener(OkClickListener(this))
        findViewById<View>(R.id.buttonShare).setOnClickListener(
            ShareClickListener(
                shareAction,
                this
            )
        )
    }

    override fun getContentLayout(): View = findViewById(R.id.layoutContent)

    override fun onDismissFinished() {
        onClickOk()
    }

    private companion object {
        const val DEFAULT_CODE = 0
    }
}
