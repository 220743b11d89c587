/*
 * Like ItemClickListener, it passes the item at the holder's position at click time to
 * owner.onItemClick.
 */
package exam

import android.view.View

class SecondaryItemClickListener(
    val owner: ItemAdapter,
    val itemHolder: ItemAdapter.ItemHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onItemClick(owner.getItem(itemHolder.itemPosition()))
    }
}
