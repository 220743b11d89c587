/*
 * Keeps one dot per adapter item and colours the dot of the page the snap helper has snapped to.
 * The dots are redrawn when the attached list stops scrolling, and when adapterDataObserver
 * reports a change.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.studyless.R

/** A dot for each page of a snapping list; the dot of the page shown is the dark one. */
class PageIndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var snapHelper: SnapHelper? = null

    /**
     * Not registered here: the owner must add it to the adapter for data changes to reach the
     * dots.
     */
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    fun attachToRecyclerView(recyclerView: RecyclerView, snapHelper: SnapHelper) {
        this.recyclerView = recyclerView
        this.snapHelper = snapHelper
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Updates only when the list is idle, so the dot moves once the list settles on a
                // page, not during a drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) update()
            }
        })
        update()
    }

    private fun update() {
        val count = recyclerView?.adapter?.itemCount ?: 0
        // Dots are added or removed at the end until they match the item count. For example, 5
        // items with 3 dots add two, and 2 items with 3 dots remove one.
        while (childCount < count) {
            val size = resources.getDimensionPixelSize(R.dimen.page_indicator_dot)
            addView(View(context), LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
        while (childCount > count) removeViewAt(childCount - 1)
        val layoutManager = recyclerView?.layoutManager
        // With no layout manager or no snapped view, the first dot is marked current.
        val current = layoutManager?.let { snapHelper?.findSnapView(it) }?.let { layoutManager.getPosition(it) } ?: 0
        for (i in 0 until childCount) {
            getChildAt(i).setBackgroundResource(if (i == current) R.color.bottom_tab_color_selected else R.color.bottom_tab_color_normal)
        }
    }
}
