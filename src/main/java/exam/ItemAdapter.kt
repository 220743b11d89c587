/*
 * Lets row code look up an item by position and report a tap on it, through one interface.
 */
package exam

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list of items whose rows hand their item to onItemClick when tapped. */
interface ItemAdapter {
    fun getItem(position: Int): Any

    fun onItemClick(item: Any)

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** The row's position in the adapter at this moment. */
        fun itemPosition() = bindingAdapterPosition
    }
}
