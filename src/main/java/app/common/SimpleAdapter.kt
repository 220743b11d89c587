/*
 * An adapter base that binds each row by casting its holder to BoundViewHolder and passing it the
 * item that getItem returns for that position.
 */
package app.common

import androidx.recyclerview.widget.RecyclerView

abstract class SimpleAdapter<T: Any> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BoundViewHolder<T>).bind(getItem(position))
    }

    abstract fun getItem(position: Int): T
}
