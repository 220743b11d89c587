/*
 * Forwards a tap on a filter row to the adapter's callback, using the item at the holder's
 * position when the tap happens.
 */
package app.wordlist.ui

import android.view.View

class FilterClickListener(
    val adapter: WordFilterAdapter,
    val holder: WordFilterAdapter.FilterViewHolder
) : View.OnClickListener{
    override fun onClick(v: View) {
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
