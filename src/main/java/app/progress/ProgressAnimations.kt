/*
 * Shows deck progress as a number and a color banded by percent. progressColorFor picks one of
 * four colors from the rounded percent. updateProgressViews sets text, color and value at once.
 * animateProgress runs a one-second float animation whose ProgressColorUpdater blends the start
 * color into the end color each frame. animateDeckChange first sets the views to the old deck's
 * state, then animates to the new percent.
 */
package app.progress

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import animation.SmoothInterpolator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.DeckExam
import com.synoza.models.branchesTree.DeckList
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.SquareProgressIndicator
import me.tankery.lib.circularseekbar.CircularSeekBar
import kotlin.math.roundToInt

/**
 * The animator has already started when it is returned. A caller can keep it in order to cancel
 * it.
 */
fun animateProgress(
    view: View,
    start: Float,
    end: Float
): ValueAnimator {
    // Colors are looked up only at the two endpoints. For a move from 20 to 80, the frames blend
    // from the 0–29 color straight to the 70–99 color and never show the 30–69 color.
    val startColor = progressColorFor(
        start
    )
    val endColor = progressColorFor(
        end
    )
    return ValueAnimator.ofFloat(
        start,
        end
    ).apply {
        addUpdateListener(
            ProgressColorUpdater(
                startColor,
                endColor,
                view
            )
        )
        interpolator = SmoothInterpolator()
        duration = 1000
        start()
    }
}

fun animateDeckChange(
    progress: SquareProgressIndicator,
    examText: CompanyFontTextView?,
    oldDeck: DeckList,
    newDeck: DeckList,
): ValueAnimator {
    val exam = newDeck.exam
    // The text uses the new deck's exam but the old deck's percent. If exam is null, the text
    // keeps the old percent, because the updater changes only the progress view.
    updateProgressViews(
        progress = progress,
        examText = examText,
        percent = oldDeck.percent,
        exam = exam
    )
    return animateProgress(
        view = progress,
        start = oldDeck.percent,
        end = newDeck.percent
    )
}

fun progressColorFor(progress: Float): Int {
    val cases = mapOf(
        0..<30 to Color.parseColor("#D23200"),
        30..<70 to Color.parseColor("#DE781A"),
        70..<100 to Color.parseColor("#F3C100"),
        100..100 to Color.parseColor("#1A854B")
    )
    // The value is rounded before matching. For example, 29.6 rounds to 30 and falls in the second
    // band, and 99.5 rounds to 100 and falls in the last one. Values that round below 0 or above
    // 100 match no range and fall back to TRANSPARENT.
    val range = cases.keys.firstOrNull { progress.roundToInt() in it }
    return if (range != null) {
        // The range was taken from the map's keys, so the fallback 0 is not reached.
        cases[range] ?: 0
    } else Color.TRANSPARENT
}

fun updateProgressViews(
    progress: View,
    examText: CompanyFontTextView?,
    percent: Float,
    exam: DeckExam?
) {
    // Exam counts take priority over the percent, giving text such as "3/10" instead of "42%".
    if (exam != null) {
        examText?.text = "${exam.current}/${exam.total}"
    } else {
        examText?.text = "${percent.roundToInt()}%"
    }
    // Any other view type gets only the text update.
    when (progress) {
        is CircularSeekBar -> {
            val color = progressColorFor(percent)
            progress.setCircleProgressColor(color)
            progress.pointerColor = color
            progress.setProgress(percent)
        }

        is LinearProgressIndicator -> {
            // This indicator takes an Int, and its color is left unchanged.
            progress.setProgress(percent.roundToInt())
        }

        is SquareProgressIndicator -> {
            progress.setIndicatorColor(progressColorFor(percent))
            progress.setProgress(percent)
        }
    }
}
