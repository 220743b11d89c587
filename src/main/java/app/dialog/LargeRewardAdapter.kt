/*
 * Shows a reward's items as a list. Each row is inflated from one layout and gets its text from
 * the item's content, and the row's margins depend on where it sits in the list.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.util.setMarginsDp
import com.synoza.models.LargeRewardItem
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

internal class LargeRewardAdapter(items: List<LargeRewardItem>) : DiffRecyclerAdapter<LargeRewardItem>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<LargeRewardItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_large_reward, parent, false)
        return LargeRewardViewHolder(view)
    }

    override fun areItemsTheSame(old: LargeRewardItem, new: LargeRewardItem): Boolean {
        return false
    }

    override fun areContentsTheSame(old: LargeRewardItem, new: LargeRewardItem): Boolean {
        return false
    }

    private inner class LargeRewardViewHolder(view: View) : DiffViewHolder<LargeRewardItem>(view) {

        override fun bind(item: LargeRewardItem, fields: ValueWithFields<LargeRewardItem>?) {
            // Margins follow position: a single item gets (16, 16), and in a list of three, rows
            // 0, 1 and 2 get (16, 0), (8, 0) and (8, 16). The single-item case is checked first so
            // it wins over the first-row case.
            when{
                adapterPosition == 0 && itemCount == 1 -> itemView.setMarginsDp( 16, 16)
                adapterPosition == 0 -> itemView.setMarginsDp(16, 0)
                adapterPosition == itemCount - 1 -> itemView.setMarginsDp(8, 16)
                else -> itemView.setMarginsDp(8, 0)
            }
            itemView.findViewById<CompanyFontTextView>(R.id.textContent)!!.text = item.content
        }
    }
}
