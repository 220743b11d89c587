/*
 * Lists leaders in the order given, numbering them from 1. The click listener is set once per
 * holder and reads the holder's position at tap time. Taps are ignored while openUserInfoEnabled
 * is false.
 */
package leaders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import com.synoza.models.Leader
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The leader board: place, name and points; a tap opens the leader's info when that is enabled. */
class LeadersAdapter(private val onLeaderClick: (Leader) -> Unit) : RecyclerView.Adapter<LeadersAdapter.LeaderViewHolder>() {

    var openUserInfoEnabled = false

    var items: List<Leader> = emptyList()

    fun loadItems(items: List<Leader>, scope: CoroutineScope, callback: (suspend () -> Unit)?) {
        this.items = items
        refresh()
        // The callback starts once the list has been told to refresh, not once the rows are drawn.
        callback?.let { scope.launch { it() } }
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder {
        val holder = LeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leader, parent, false))
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so a reused row opens the leader it shows now.
            if (openUserInfoEnabled) onLeaderClick(items[holder.bindingAdapterPosition])
        }
        return holder
    }

    override fun onBindViewHolder(holder: LeaderViewHolder, position: Int) {
        val leader = items[position]
        // Place is the position plus one, so the first row shows 1.
        holder.itemView.findViewById<CompanyFontTextView>(R.id.textPosition)!!.text = (position + 1).toString()
        holder.itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.text = leader.name
        // A leader with no points shows 0.
        holder.itemView.findViewById<CompanyFontTextView>(R.id.textPoints)!!.text = (leader.points ?: 0).toString()
    }

    class LeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
