/*
 * Reruns the owner's applyScaling on every scroll event, whatever the scroll delta.
 */
package app.branches

import androidx.recyclerview.widget.RecyclerView

class ScrollScaleListener(private val owner: CarouselSnapHelper) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, deltaX: Int, deltaY: Int) {
        owner.applyScaling()
    }
}
