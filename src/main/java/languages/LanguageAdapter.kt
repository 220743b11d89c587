/*
 * Shows the app languages as fixed-width cells and hands a tapped item to onClick. The selected
 * flag of each item decides its mark, so a new choice needs new items and a call to refresh.
 */
package languages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.AppLanguage
import com.synoza.databinding.ItemLanguageBinding

/** The languages to pick from, each with its flag and name; the chosen one is marked. */
class LanguageAdapter(
    var items: List<LanguageItem>,
    /** The width of one item, in pixels. */
    private val itemWidth: Int,
    private val onClick: (LanguageItem) -> Unit,
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    data class LanguageItem(val language: AppLanguage, val selected: Boolean)

    /**
     * Rebinds every cell, which is needed after items is replaced.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Set before the holder is returned, overriding the width given in the layout.
        binding.root.layoutParams.width = itemWidth
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            imageFlag.setImageResource(item.language.flagRes)
            textLanguage.setText(item.language.nameRes)
            // INVISIBLE rather than GONE keeps every cell the same size, chosen or not.
            imageSelected.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
            // Set again on every bind, so the listener holds the item now at this position.
            root.setOnClickListener { onClick(item) }
        }
    }

    class LanguageViewHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)
}
