/*
 * Draws a row of equally wide tab labels with a colored indicator bar under the selected one, and
 * slides the bar when the selection changes. setTabs inflates one label per tab, picks its text by
 * whether the user's subject is a general course, and evens out the text sizes once layout has
 * run. selectTab moves the indicator rectangle, which updateIndicator sizes to one tab's width
 * along the bottom edge, and onDraw paints it. selectTab looks tabs up in the list stored by
 * setTabs, so it ignores any tab that setTabs has not supplied.
 */
package com.synoza.ui.learn.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.AutoSizeableTextView
import app.data2.AppPrefs
import com.synoza.databinding.LearnTabsBinding
import com.synoza.models.CourseType
import com.synoza.ui.learn.LearnScreen
import com.studyless.R
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings.findChildViewById
import utils.fontResourceId

class LearnTabsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Inflates the merge layout into this view and binds its tab container.
    private val tabsBinding: LearnTabsBinding = run {
        LayoutInflater.from(context).inflate(R.layout.view_learn_tabs, this)
        val layoutTabs = findChildViewById<LinearLayout>(this, R.id.layoutTabs)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.layoutTabs)
            )
        LearnTabsBinding(this, layoutTabs)
    }

    /**
     * A tab's position in this list is its index into tabViews and into the indicator offset.
     */
    private var tabs: List<LearnScreen.Tab> = emptyList()
    private val tabViews = ArrayList<TextView>()

    private val indicatorHeight: Float =
        context.resources.getDimension(R.dimen.learn_tabs_indicator_height)

    private val indicatorPaint = Paint()
    val indicatorRect = RectF()

    /**
     * A value of -1 means nothing is selected yet, so the first selectTab call jumps there without
     * animating.
     */
    private var selectedIndex = -1
    /**
     * Kept so that a new selection can cancel a slide that is still running.
     */
    private var indicatorAnimator: ValueAnimator? = null
    private var onTabClickListener: ((LearnScreen.Tab) -> Unit)? = null

    init {
        // A ViewGroup skips onDraw by default, and without this call the indicator would never be
        // painted.
        setWillNotDraw(false)
        indicatorPaint.isAntiAlias = true
        indicatorPaint.color = AppPrefs.companyColor

        // Only the layout editor preview gets sample tabs, with the second one selected.
        if (isInEditMode) {
            selectedIndex = 1
            this.populateTabs(
                listOf(
                    LearnScreen.Tab.MEDIA,
                    LearnScreen.Tab.THEORY,
                    LearnScreen.Tab.WORDS,
                    LearnScreen.Tab.EXERCISES
                ),
                false
            )
        }
    }

    private fun updateIndicator() {
        // Before layout the height is 0, so there is nothing to size yet. onSizeChanged calls this
        // again once real dimensions exist.
        if (height.toFloat() == 0f) {
            return
        }

        val left = 0f
        // With a width of 400 and 4 tabs, the bar spans x 0 to 100.
        val right = width / tabViews.size.toFloat()
        indicatorRect.set(
            left,
            height - indicatorHeight,
            right,
            height.toFloat()
        )
    }

    fun setOnClickTab(onClickTab: (LearnScreen.Tab) -> Unit) {
        onTabClickListener = onClickTab
    }

    fun setTabs(tabs: List<LearnScreen.Tab>) {
        this.tabs = tabs
        // If no user info or subject is stored, the comparison is false and the language labels
        // are used.
        val isGeneral = AppPrefs.userInfoStore.value?.subject?.subjectType == CourseType.GENERAL
        this.populateTabs(tabs, isGeneral)
    }

    fun selectTab(tab: LearnScreen.Tab, duration: Long) {
        val index = tabs.indexOf(tab)
        // A tab missing from the current list leaves the selection unchanged.
        if (index == -1) {
            return
        }

        val currentSelectedIndex = selectedIndex

        if (currentSelectedIndex == -1) {
            // The first selection jumps straight there. With a 100 px wide bar, index 2 puts its
            // left edge at 200.
            indicatorRect.offsetTo(indicatorRect.width() * index, indicatorRect.top)
            invalidate()
        } else {
            setTabSelected(tabViews[currentSelectedIndex], false)
            setTabSelected(tabViews[index], true)

            // The slide runs from the bar's current left edge to index times its width, for
            // example from 100 to 300 when moving from tab 1 to tab 3.
            val current = indicatorRect.left
            val next = indicatorRect.width() * index
            // Cancelling first stops two animators from moving the same rectangle at once.
            indicatorAnimator?.cancel()
            indicatorAnimator = ValueAnimator.ofFloat(current, next).apply {
                this.duration = duration
                addUpdateListener { animation ->
                    indicatorRect.offsetTo(animation.animatedValue as Float, indicatorRect.top)
                    invalidate()
                }
                start()
            }
        }

        // This is assigned last, so the code above still sees the previous index.
        selectedIndex = index
    }

    private fun populateTabs(tabs: List<LearnScreen.Tab>, isGeneral: Boolean) {
        // A lone tab gets no background and no click listener.
        val hasMultipleTabs = tabs.size > 1
        val layoutInflater = LayoutInflater.from(context)

        tabs.forEach { tab ->
            val label = layoutInflater.inflate(
                R.layout.item_learn_tab, tabsBinding.layoutTabs, false
            ) as TextView

            if (!hasMultipleTabs) {
                label.setBackgroundResource(0)
            }

            val text = if (isGeneral) {
                when (tab) {
                    LearnScreen.Tab.MEDIA -> R.string.learn_tab_general_media
                    LearnScreen.Tab.THEORY -> R.string.learn_tab_general_theory
                    LearnScreen.Tab.WORDS -> R.string.learn_tab_general_words
                    LearnScreen.Tab.EXERCISES -> R.string.learn_tab_general_exercises
                }
            } else {
                when (tab) {
                    LearnScreen.Tab.MEDIA -> R.string.learn_tab_language_media
                    LearnScreen.Tab.THEORY -> R.string.learn_tab_language_theory
                    LearnScreen.Tab.WORDS -> R.string.learn_tab_language_words
                    LearnScreen.Tab.EXERCISES -> R.string.learn_tab_language_exercises
                }
            }

            label.setText(text)

            if (hasMultipleTabs) {
                label.setOnClickListener {
                    onTabClickListener?.invoke(tab)
                }
            }

            tabViews.add(label)

            // A width of 0 with weight 1 makes every label equally wide, which matches the width /
            // count split in updateIndicator.
            val params = LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1f
            )

            tabsBinding.layoutTabs.addView(label, params)
        }

        // The tab count has changed, so the bar width is recomputed and moved back under the
        // selected index.
        updateIndicator()
        indicatorRect.offsetTo(indicatorRect.width() * selectedIndex, indicatorRect.top)

        val tabsLayout = tabsBinding.layoutTabs

        // Disable auto-sizing and give every tab the smallest text size among them.
        if (tabsLayout.isLaidOut && !tabsLayout.isLayoutRequested) {
            val smallestTab = tabViews.minByOrNull { it.textSize } ?: return
            tabViews.forEach { tab ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    tab.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                } else if (tab is AutoSizeableTextView) {
                    (tab as AutoSizeableTextView).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                }
                // Auto-sizing is switched off first so the fixed size sticks. Otherwise every
                // label might shrink or grow again on its own.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestTab.textSize)
            }
        } else {
            tabsLayout.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    val smallestTab = tabViews.minByOrNull { it.textSize } ?: return
                    tabViews.forEach { tab ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            tab.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                        } else if (tab is AutoSizeableTextView) {
                            (tab as AutoSizeableTextView).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                        }
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallestTab.textSize)
                    }
                }
            })
        }
    }

    private fun setTabSelected(view: TextView, selected: Boolean) {
        // The font is looked up again on each call. Only the style changes between selected (bold)
        // and unselected (normal).
        val font = ResourcesCompat.getFont(
            this.context,
            AppPrefs.companyFont.fontResourceId(0)
        )
        if (selected) {
            view.setTypeface(font, Typeface.BOLD)
        } else {
            view.setTypeface(font, Typeface.NORMAL)
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(indicatorRect, indicatorPaint)
    }

    /**
     * Both height and tab width may have changed, so the bar is rebuilt and then put back under
     * the selected tab.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateIndicator()
        indicatorRect.offsetTo(indicatorRect.width() * selectedIndex, indicatorRect.top)
    }

    companion object {
        private const val DEFAULT_SELECTED_INDEX = 0
    }
}
