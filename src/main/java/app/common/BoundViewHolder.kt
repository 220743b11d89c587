/*
 * A RecyclerView holder that fills its view from one item through bind.
 */
package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BoundViewHolder<in T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
