/*
 * Shows how many gold, silver and bronze medals were earned across the tasks of the given
 * missions. The constructor inflates the badge layout. When styleable attribute 0 is false, it
 * also hides the three captions and zeroes the padding of the badge containers. setMissions
 * recounts from scratch on each call. Every call after the first animates the text changes with a
 * delayed transition.
 */
package com.synoza.ui.main.tabs.missions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.config.StyleableAttrs
import app.ui.transition.AnimationTransition
import app.ui.util.TransitionManagerHelper
import app.ui.util.ViewUtils
import com.synoza.models.missionsTree.Mission
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class TaskBadgesView : LinearLayout {

    /**
     * Cleared by the first setMissions call, so the first counts appear without animation.
     */
    private var isFirstUpdate = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_task_badges, this)

        // Recycled in finally so the TypedArray is released even if a findViewById lookup throws.
        val array = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.taskBadgesView, 0, 0)
        try {
            // атрибут 0: показывать ли подписи медалей
            if (!array.getBoolean(0, true)) {
                findViewById<View>(R.id.textTitleBadgeBronze)!!.visibility = View.GONE
                findViewById<View>(R.id.textTitleBadgeSilver)!!.visibility = View.GONE
                findViewById<View>(R.id.textTitleBadgeGold)!!.visibility = View.GONE
                ViewUtils.setPadding(findViewById<View>(R.id.badgeGoldLl)!!, 0, 0, 0, 0)
                ViewUtils.setPadding(findViewById<View>(R.id.badgeSilverLl)!!, 0, 0, 0, 0)
                ViewUtils.setPadding(findViewById<View>(R.id.badgeBronzeLl)!!, 0, 0, 0, 0)
            }
        } finally {
            array.recycle()
        }
    }

    fun setMissions(missions: List<Mission>) {
        var goldCount = 0
        var silverCount = 0
        var bronzeCount = 0

        // Only completed tasks are counted, and any result other than 1, 2 or 3 is ignored.
        // Example: completed results 1, 1 and 3 plus an incomplete 2 give gold 2, silver 0 and
        // bronze 1.
        missions.forEach { mission ->
            mission.tasks.forEach { task ->
                // медаль: 1 — золото, 2 — серебро, 3 — бронза
                if (task.isCompleted)
                    when (task.result) {
                        1 -> goldCount++
                        2 -> silverCount++
                        3 -> bronzeCount++
                    }
            }
        }

        if (isFirstUpdate)
            isFirstUpdate = false
        else {
            val transition = AnimationTransition().apply {
                ordering = 3
                duration = 200L
            }

            // The transition has to begin before the texts change so that the new values are
            // animated.
            TransitionManagerHelper.beginDelayedTransition(this, transition)
        }

        findViewById<CompanyFontTextView>(R.id.textBadgeGold)!!.text = goldCount.toString()
        findViewById<CompanyFontTextView>(R.id.textBadgeSilver)!!.text = silverCount.toString()
        findViewById<CompanyFontTextView>(R.id.textBadgeBronze)!!.text = bronzeCount.toString()
    }
}
