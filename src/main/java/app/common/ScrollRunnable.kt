/*
 * A Runnable that, when run, asks its ScrollController to scroll to a stored position, smoothly or
 * not.
 */
package app.common

import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable(view: RecyclerView, private val owner: ScrollController, private val position: Int, private val smooth: Boolean): Runnable {
    override fun run() {
        owner.scrollToPosition(position, smooth)
    }
}
