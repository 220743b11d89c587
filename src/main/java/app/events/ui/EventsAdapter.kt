/*
 * Shows the events tab's list through DiffRecyclerAdapter, one row per Event with its name, date,
 * leader, tags and interest mark. Rows are matched by id and rebound when an event differs. Each
 * bind replaces the row's click listener, so a tap reports the event most recently bound there.
 */
package app.events.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.data2.AppPrefs
import com.synoza.databinding.ItemEventBinding
import com.synoza.models.Event
import java.text.SimpleDateFormat
import java.util.Date

/** The events of the events tab; a tap on one hands it to onClick. */
class EventsAdapter(private val onClick: (Event) -> Unit) : DiffRecyclerAdapter<Event>(emptyList()) {

    inner class EventViewHolder(private val binding: ItemEventBinding) : DiffViewHolder<Event>(binding.root) {
        /**
         * One formatter for each holder, in the app language at the time the holder is made; a
         * later language change reaches only new holders. The pattern gives, for example, "05.03,
         * Wed, 18:30".
         */
        private val dateFormat = SimpleDateFormat("dd.MM, E, HH:mm", AppPrefs.language.locale)

        override fun bind(item: Event, payload: ValueWithFields<Event>?) {
            binding.textName.text = item.name
            // date is treated as milliseconds since the epoch, as Date(Long) requires.
            binding.textDate.text = dateFormat.format(Date(item.date))
            // With no leader or no name, the text is empty rather than "null".
            binding.textLeader.text = item.leader?.name.orEmpty()
            // Tags A and B show as "A · B"; a null or empty list shows nothing.
            binding.textTags.text = item.tags.orEmpty().joinToString(" · ") { it.name }
            binding.imageInterested.visibility = if (item.interested) View.VISIBLE else View.GONE
            // Set on every bind so the lambda captures this row's current event.
            binding.root.setOnClickListener { onClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Event> =
        EventViewHolder(ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun areItemsTheSame(oldItem: Event, newItem: Event) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Event, newItem: Event) = oldItem == newItem
}
