/*
 * Lists log files in a RecyclerView, one row per LogItem showing its name and size.
 * onCreateViewHolder builds each row's three button listeners once per holder. On a click, a
 * listener fetches the item at the holder's current position and passes it, with a Read, Send or
 * Delete action, to the listener given to the constructor. The two comparison methods feed
 * DiffRecyclerAdapter's diffing.
 */
package app.logs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class LogsAdapter(
        items: List<LogItem>,
        val listener: (LogItem, LogAction) -> Unit,
) : DiffRecyclerAdapter<LogItem>(items) {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
    ): DiffViewHolder<LogItem> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_log, parent, false)
        return LogViewHolder(view).also {
            view.findViewById<View>(R.id.buttonView)!!.setOnClickListener(ViewButtonListener(this, it))
            view.findViewById<View>(R.id.buttonSend)!!.setOnClickListener(SendButtonListener(this, it))
            view.findViewById<View>(R.id.buttonDelete)!!.setOnClickListener(DeleteButtonListener(this, it))
        }
    }

    /**
     * Data class equality compares filename and size, so both must match.
     */
    override fun areItemsTheSame(oldItem: LogItem, newItem: LogItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: LogItem, newItem: LogItem): Boolean {
        return oldItem.filename == newItem.filename
    }

    inner class LogViewHolder(view: View) : DiffViewHolder<LogItem>(view) {
        override fun bind(value: LogItem, fields: ValueWithFields<LogItem>?) {
            value.apply {
                // Size is divided by 1024 and printed with two decimals and a dot, so 1536 becomes
                // 1.50.
                val sizeKb = "%.2f".format(java.util.Locale.US, size / 1024.0f)
                itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.text = filename
                itemView.findViewById<CompanyFontTextView>(R.id.textSize)!!.text = "$sizeKb kb"
            }
        }
    }
}
