/*
 * Builds a reward dialog on top of ConfettiDialog from a LargeReward. It shows or hides the title,
 * starts or hides the confetti, lists the items through LargeRewardAdapter and makes the button
 * dismiss the dialog. Once dismissal finishes, the optional onOkClick callback runs, and nothing
 * runs if it is null.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import utils.dpToPx
import com.synoza.models.LargeReward
import com.synoza.models.RewardAction
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import actions.ConfettiTask
import nl.dionsegijn.konfetti.KonfettiView

internal class LargeRewardDialog(
    context: Context,
    lifecycle: Lifecycle,
    reward: LargeReward,
    private val onOkClick: (() -> Unit)?
) : ConfettiDialog(context, lifecycle, R.layout.dialog_large_reward) {

    init {
        // An empty title hides the title view instead of showing blank text.
        if (reward.title.isNotEmpty()) {
            findViewById<CompanyFontTextView>(R.id.textTitle).text = reward.title
        } else {
            findViewById<View>(R.id.textTitle).visibility = View.GONE
            // Without a title the list gets its own vertical margins
            val recyclerItems = findViewById<View>(R.id.recyclerItems)
            // Margin params are in pixels, so the 10 dp value is converted first. The params are
            // then assigned back so the view picks up the change.
            val params = recyclerItems.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 10f.dpToPx(context).toInt()
            params.bottomMargin = 10f.dpToPx(context).toInt()
            recyclerItems.layoutParams = params
        }
        if (reward.showConfetti) {
            // Posting runs the confetti task later on the view's message queue, after this
            // constructor has finished.
            findViewById<KonfettiView>(R.id.konfettiView).post(ConfettiTask(context, 12, this))
        } else {
            findViewById<View>(R.id.konfettiView).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.recyclerItems).adapter = LargeRewardAdapter(reward.items)
        // Only CHANGE_TAB swaps the button label; any other action keeps the layout's own text.
        if (reward.nextAction == RewardAction.CHANGE_TAB) {
            findViewById<CompanyColorMaterialButton>(R.id.buttonNext).setText(R.string.rewards_large_next)
        }
        findViewById<View>(R.id.buttonNext).setOnClickListener(ViewDismissClickListener(this))
    }

    override fun getContentLayout(): View = findViewById(R.id.layoutContent)

    override fun onDismissFinished() {
        onOkClick?.invoke()
    }

    private companion object {
        const val DEFAULT_CODE = 0
    }
}
