/*
 * Looks up the item at the position the holder reports when clicked and passes it to
 * owner.onItemClick.
 */
package exam

import android.view.View

class ItemClickListener(
    val owner: ItemAdapter,
    val itemHolder: ItemAdapter.ItemHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onItemClick(owner.getItem(itemHolder.itemPosition()))
    }
}
