/*
 * Reports a send-button click as a Send action for the row's current log item.
 */
package app.logs

import android.view.View

internal class SendButtonListener(val adapter: LogsAdapter, val holder: LogsAdapter.LogViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.apply { listener(getItem(holder.bindingAdapterPosition), LogAction.Send) }
    }

}
