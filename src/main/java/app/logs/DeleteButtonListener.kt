/*
 * Reports a delete-button click as a Delete action for the row's current log item.
 */
package app.logs

import android.view.View

internal class DeleteButtonListener(val adapter: LogsAdapter, val holder: LogsAdapter.LogViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.apply { listener(getItem(holder.bindingAdapterPosition), LogAction.Delete) }
    }

}
