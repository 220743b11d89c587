/*
 * Rating dialog that bursts confetti from the top edge of the screen, lets the user pick one of
 * three ratings and reports the pick when it closes. Each rating button calls selectRating with 1,
 * 2 or 3, which stores the value, enables Next and dims the other two options. However the dialog
 * closes, onDismissFinished hands the stored rating to ratingCallback, and that rating is -1 if
 * nothing was picked.
 */
package app.dialog

import android.content.Context
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.Lifecycle
import app.ui.util.animateAlpha
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.studyless.R
import nl.dionsegijn.konfetti.KonfettiView

class BranchRatingDialog(
    context: Context,
    lifecycle: Lifecycle,
    val ratingCallback: (Int) -> Unit
) : ConfettiDialog(context, lifecycle, R.layout.dialog_branch_rating) {

    var rating = -1

    override fun getContentLayout(): View = findViewById(R.id.layoutContent)

    init {
        val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
        // Posted so the burst starts on a later main-thread pass; the rectangle is a line across
        // the full screen width at y = 0.
        konfettiView.post {
            val width = context.resources.displayMetrics.widthPixels.toFloat()
            startConfetti(konfettiView, RectF(0f, 0f, width, 0f))
        }

        findViewById<View>(R.id.buttonRatingBad).setOnClickListener(RatingBadClickListener(this))
        findViewById<View>(R.id.buttonRatingNormal).setOnClickListener(
            RatingNormalClickListener(
                this
            )
        )
        findViewById<View>(R.id.buttonRatingGood).setOnClickListener(RatingGoodClickListener(this))

        findViewById<CompanyColorMaterialButton>(R.id.buttonNext).apply {
            setOnClickListener(NextButtonClickListener(this@BranchRatingDialog))
            isEnabled = false
            alpha = 0.5f
        }
    }

    fun selectRating(rating: Int) {
        this.rating = rating
        findViewById<CompanyColorMaterialButton>(R.id.buttonNext).isEnabled = true
        // Example: selectRating(2) leaves the Normal button and title at full opacity and fades
        // the other four views to 0.3.
        findViewById<View>(R.id.buttonRatingBad).animateAlpha(if (this.rating == 1) 1f else 0.3f)
        findViewById<View>(R.id.buttonRatingNormal).animateAlpha(if (this.rating == 2) 1f else 0.3f)
        findViewById<View>(R.id.buttonRatingGood).animateAlpha(if (this.rating == 3) 1f else 0.3f)
        findViewById<View>(R.id.textTitleBad).animateAlpha(if (this.rating == 1) 1f else 0.3f)
        findViewById<View>(R.id.textTitleNormal).animateAlpha(if (this.rating == 2) 1f else 0.3f)
        findViewById<View>(R.id.textTitleGood).animateAlpha(if (this.rating == 3) 1f else 0.3f)
    }

    override fun onDismissFinished() {
        ratingCallback(rating)
    }
}
