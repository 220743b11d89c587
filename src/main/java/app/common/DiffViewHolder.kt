/*
 * Holder that adapters bind with an item and optional change payload.
 */
package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class DiffViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T, payload: ValueWithFields<T>?)
}
