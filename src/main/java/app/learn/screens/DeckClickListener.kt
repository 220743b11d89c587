/*
 * Passes a click on a deck row to the adapter's onDeckSelected handler, reading the row's position
 * when the click happens and casting its item to DeckList.
 */
package app.learn.screens

import android.view.View
import com.synoza.models.branchesTree.DeckList

class DeckClickListener(
    private val adapter: DeckListAdapter,
    private val viewHolder: DeckListAdapter.DeckViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.onDeckSelected.invoke(adapter.getItem(viewHolder.bindingAdapterPosition) as DeckList)
    }
}
