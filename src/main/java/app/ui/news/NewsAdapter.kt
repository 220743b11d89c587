/*
 * Shows News items through DiffRecyclerAdapter with a single holder type built from
 * ItemNewsBinding. Items match by id and are rebound when any field differs. Each bind sets only
 * the name and content texts.
 */
package app.ui.news

import android.view.LayoutInflater
import android.view.ViewGroup
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.synoza.databinding.ItemNewsBinding
import com.synoza.models.News

/** The news of the news popup, one a page. */
class NewsAdapter : DiffRecyclerAdapter<News>(emptyList()) {

    /**
     * Keeps its binding, so each bind writes straight to the views without looking them up.
     */
    class NewsViewHolder(private val binding: ItemNewsBinding) : DiffViewHolder<News>(binding.root) {
        override fun bind(item: News, payload: ValueWithFields<News>?) {
            binding.textName.text = item.name
            binding.textContent.text = item.content
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<News> =
        NewsViewHolder(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun areItemsTheSame(oldItem: News, newItem: News) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: News, newItem: News) = oldItem == newItem
}
