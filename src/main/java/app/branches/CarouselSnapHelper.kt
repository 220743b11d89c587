/*
 * Extends a swipe callback into a carousel effect. Attaching to a RecyclerView turns on snapping
 * and registers a scroll listener, and every scroll then reruns applyScaling, which shifts, stacks
 * and shrinks the visible children by their distance from the anchor. The attached view and
 * scrollOffset are shared between attaching and scaling, so applyScaling does nothing until a view
 * is attached.
 */
package app.branches

import androidx.recyclerview.widget.RecyclerView
import app.common.ItemSwipeCallback
import com.synoza.ui.branches.BranchSelectionCallback
import kotlin.math.abs
import kotlin.math.min

class CarouselSnapHelper(
    private val dragAffordance: Int,
    private val callback: BranchSelectionCallback,
) : ItemSwipeCallback(
    ItemSwipeCallback.Direction.START,
    true,
    dragAffordance,
    callback,
) {

    private var recyclerView: RecyclerView? = null

    private var scrollOffset = 0
    private val minScale = 0.8f
    private val scrollListener = ScrollScaleListener(this)

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        enableSnapping = true
        super.attachToRecyclerView(recyclerView)

        // Removing the listener from the previous view first means a re-attach never leaves two
        // views driving the scaling.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView

        if (recyclerView == null) {
            scrollOffset = 0
        } else {
            scrollOffset = recyclerView.paddingLeft - abs(dragAffordance)

            recyclerView.addOnScrollListener(scrollListener)
            applyScaling()
        }
    }
    fun applyScaling() {
        val currentRecyclerView = recyclerView ?: return

        val layoutManager = currentRecyclerView.layoutManager ?: return
        val helper = orientationHelper(layoutManager) ?: return
        val childCount = layoutManager.childCount
        for (index in 0 until childCount) {
            val view = layoutManager.getChildAt(index) ?: continue
            val size = helper.getDecoratedMeasurement(view)
            val halfSize = size / 2f
            val childOffset = helper.getDecoratedStart(view)
            // Example: scrollOffset 40, childOffset 10 and dragAffordance 20 give translationX of
            // -min(30, 20) = -20.
            view.translationX = if (childOffset < scrollOffset) {
                -min(scrollOffset - childOffset, abs(dragAffordance)).toFloat()
            } else {
                0f
            }
            // Earlier children get a higher translationZ, so each one is drawn over the one after
            // it.
            view.translationZ = ((childCount - index) * 0.01).toFloat()
            val distanceFromCenter = helper.getDecoratedStart(view) - (helper.startAfterPadding + anchorOffset)
            val scale = if (distanceFromCenter != 0) {
                val absDistance = abs(distanceFromCenter)
                // Within half a child's size of the anchor, the scale falls linearly from 1 to
                // minScale; for example, size 200 and distance 50 give 1 - 0.2 * 0.5 = 0.9.
                if (abs(distanceFromCenter).toFloat() < halfSize) {
                    1f - (1f - minScale) * (absDistance / halfSize)
                } else {
                    minScale
                }
            } else {
                1f
            }
            if (view.scaleX != scale) {
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }
}
