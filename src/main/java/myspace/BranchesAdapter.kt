/*
 * A diffing adapter of branches: rows are matched by id and rebound only when the branches differ
 * by equality. A tap looks up the branch at the row's current position and opens training for that
 * branch alone, through the my space screen found from the tapped view.
 */
package myspace

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import com.studyless.R
import com.synoza.models.branchesTree.Branch
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.ui.my_space.MySpaceScreen

/** The learned branches of my space; a tap on one starts a training of its words. */
class BranchesAdapter : DiffRecyclerAdapter<Branch>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_space_branch, parent, false)
        val holder = BranchViewHolder(view)
        view.setOnClickListener {
            val branch = getItem(holder.bindingAdapterPosition)
            // The screen is found from the view at tap time, so the holder keeps no reference to
            // it.
            StartTrainingCallback(FragmentManager.findFragment<MySpaceScreen>(view))(listOf(branch.id))
        }
        return holder
    }

    override fun areItemsTheSame(oldItem: Branch, newItem: Branch) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Branch, newItem: Branch) = oldItem == newItem

    class BranchViewHolder(view: android.view.View) : DiffViewHolder<Branch>(view) {
        override fun bind(item: Branch, payload: ValueWithFields<Branch>?) {
            // mutate gives this row its own copy of the background, so colouring one label does
            // not recolour others that share the drawable. parseColor throws on a colour string it
            // can't read.
            val textLevelName = itemView.findViewById<CompanyFontTextView>(R.id.textLevelName)!!
            (textLevelName.background.mutate() as GradientDrawable).setColor(Color.parseColor(item.color))
            textLevelName.text = item.levelName
            itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.text = item.name
        }
    }
}
