/*
 * Reports a view-button click as a Read action for the row's current log item.
 */
package app.logs

import android.view.View

internal class ViewButtonListener(val adapter: LogsAdapter, val holder: LogsAdapter.LogViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.apply { listener(getItem(holder.bindingAdapterPosition), LogAction.Read) }
    }

}
