/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (the ExpandableLayout library,
 * published outside Maven Central and so not served here): a layout that shows its content
 * expanded or collapses it to no height, reporting the expansion to its listener; the animated
 * change runs over 300 ms.
 */
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Unlike the library, no XML attributes such as el_expanded or el_duration are read, so it always
 * starts at zero height and animates over 300 ms.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun interface OnExpansionUpdateListener {
        /** fraction: 0 collapsed to 1 expanded; state: one of the State values. */
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    private var listener: OnExpansionUpdateListener? = null
    private var animator: ValueAnimator? = null
    private var expansion = 0f

    val isExpanded: Boolean get() = expansion == 1f

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun setExpanded(expand: Boolean, animate: Boolean) {
        val target = if (expand) 1f else 0f
        animator?.cancel()
        if (!animate) {
            setExpansion(target, if (expand) State.EXPANDED else State.COLLAPSED)
            return
        }
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Float
                setExpansion(value, when {
                    value == target -> if (expand) State.EXPANDED else State.COLLAPSED
                    expand -> State.EXPANDING
                    else -> State.COLLAPSING
                })
            }
            start()
        }
    }

    private fun setExpansion(value: Float, state: Int) {
        expansion = value
        visibility = if (value == 0f) GONE else VISIBLE
        requestLayout()
        listener?.onExpansionUpdate(value, state)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the height follows the expansion; the library can also collapse the width when its
        // orientation is horizontal.
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * expansion))
    }
}
