/*
 * Shows filter items in a diff-based RecyclerView list, which starts empty, and reports taps
 * through onItemClick. Each row is inflated from a layout, and its text view is looked up and
 * wrapped in a DualViewBinding. A FilterClickListener attached at creation sends taps back through
 * this adapter.
 */
package app.wordlist.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.ui.layouts.DualViewBinding
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class WordFilterAdapter(
    val onItemClick : (FilterItem) -> Unit
) : DiffRecyclerAdapter<FilterItem>(emptyList()) {

    class FilterViewHolder(
        val binding : DualViewBinding
    ) : DiffViewHolder<FilterItem>(binding.root as FrameLayout){

        /**
         * Only the name and text size are drawn; value and the fields argument are not read here.
         */
        override fun bind(
            item: FilterItem,
            fields: ValueWithFields<FilterItem>?
        ) {
            (binding.secondView as CompanyFontTextView).text = item.name
            // Text size of the item is given in pixels
            (binding.secondView as CompanyFontTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<FilterItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_word_list_filter, parent, false)
        // Creation fails at once with the resource name if the layout has no text view with this
        // ID.
        val textView = ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textView))
        val binding = DualViewBinding(view as FrameLayout, textView, 0)

        val holder = FilterViewHolder(binding)
        // One listener per holder is enough, because it reads the position at tap time and so
        // still works after the holder is rebound.
        holder.itemView.setOnClickListener(FilterClickListener(this, holder))
        return holder

    }

    /**
     * Identity uses full equality, so a change in any field makes the diff treat the entry as a
     * new item instead of an update.
     */
    override fun areItemsTheSame(old: FilterItem, new: FilterItem): Boolean {
        return old == new
    }

    override fun areContentsTheSame(old: FilterItem, new: FilterItem): Boolean {
        return old == new
    }
}
