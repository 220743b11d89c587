/*
 * Snaps a horizontal list so one item starts at the anchor (the start after padding plus
 * anchorOffset) and tells onSnapped which item. LinearSnapHelper finds the child nearest the
 * anchor through findSnapView and scrolls it there by calculateDistanceToFinalSnap; once the list
 * is at rest, the idle listener's refresh reports that child. snapToPosition moves the list itself
 * and reports at once, and report passes on only changes.
 */
package app.common

import android.view.View
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the items of a horizontal list to its start (after padding and anchorOffset) and tells
 * onSnapped the position of the item snapped there, each time it changes.
 */
open class ItemSwipeCallback(
    val direction: Direction,
    val notifyFirst: Boolean,
    val anchorOffset: Int,
    private val onSnapped: (Int) -> Unit,
) : LinearSnapHelper() {

    enum class Direction { START }

    /**
     * When false, findSnapView finds nothing, so the list neither snaps nor reports.
     */
    var enableSnapping = true

    private var list: RecyclerView? = null
    private var snappedPosition = RecyclerView.NO_POSITION

    /** From a jump (snapToPosition, not smooth) until the list's next layout shows it. */
    private var jumpPending = false

    private val idleListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) refresh()
        }
    }

    /**
     * Moves the idle listener to the new list and resets the state, so the new list's first
     * position counts as first again.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        list?.removeOnScrollListener(idleListener)
        super.attachToRecyclerView(recyclerView)
        list = recyclerView
        snappedPosition = RecyclerView.NO_POSITION
        jumpPending = false
        recyclerView?.addOnScrollListener(idleListener)
    }

    /**
     * Null unless the list scrolls horizontally; then nothing snaps.
     */
    fun orientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? =
        if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager) else null

    private fun anchor(helper: OrientationHelper) = helper.startAfterPadding + anchorOffset

    /**
     * With padding 16 and anchorOffset 8 the anchor is 24, so a card starting at 20 gives {-4, 0},
     * a scroll 4 px back.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = orientationHelper(layoutManager) ?: return intArrayOf(0, 0)
        return intArrayOf(helper.getDecoratedStart(targetView) - anchor(helper), 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!enableSnapping) return null
        val helper = orientationHelper(layoutManager) ?: return null
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { kotlin.math.abs(helper.getDecoratedStart(it) - anchor(helper)) }
    }

    /** Scrolls the item at pos (kept within the list) to the start and reports it. */
    fun snapToPosition(pos: Int, smooth: Boolean) {
        val recyclerView = list ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count == 0) return
        // Wraps both ways: with 5 items, 7 gives 2 and -1 gives 4.
        val position = pos.mod(count)
        val layoutManager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        if (smooth) recyclerView.smoothScrollToPosition(position)
        else {
            layoutManager.scrollToPositionWithOffset(position, anchorOffset)
            // The jump shows at the next layout, asked for again once this pass ends (a request
            // from inside a layout pass is dropped); till then refresh would read the old children.
            jumpPending = true
            recyclerView.doOnNextLayout { jumpPending = false }
            recyclerView.post { recyclerView.requestLayout() }
        }
        // Reported at once, before a smooth scroll settles; refresh at rest reports again only if
        // another item ended up there.
        report(position)
    }

    /** Reports the item now snapped at the start, if another than before, once the list is at rest. */
    open fun refresh() {
        if (jumpPending || list?.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = list?.layoutManager ?: return
        val view = findSnapView(layoutManager) ?: return
        report(layoutManager.getPosition(view))
    }

    private fun report(position: Int) {
        if (position == snappedPosition) return
        // The first position, reached from NO_POSITION, goes to onSnapped only with notifyFirst; a
        // repeat never does.
        val first = snappedPosition == RecyclerView.NO_POSITION
        snappedPosition = position
        if (!first || notifyFirst) onSnapped(position)
    }
}
