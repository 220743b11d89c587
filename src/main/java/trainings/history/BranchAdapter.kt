/*
 * Shows a training's branches in a RecyclerView, one row per branch inflated from
 * item_training_history_branch. Each row shows the branch's level name on a background tinted with
 * the branch color, followed by its name. branches is a public var that callers can replace, so
 * they must call notifyDataSetChanged afterwards for the rows to follow.
 */
package trainings.history

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.BoundViewHolder
import app.common.SimpleAdapter
import com.synoza.models.trainings.TrainingBranch
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

public class BranchAdapter(
    public var branches: List<TrainingBranch>
) : SimpleAdapter<Any>() {

    override fun getItemCount(): Int = branches.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BranchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_training_history_branch, parent, false)
        )

    override fun getItem(position: Int): Any =
        branches[position]

    public class BranchViewHolder(
        itemView: View
    ) : BoundViewHolder<Any>(itemView) {
        override fun bind(item: Any) {
            val data = item as TrainingBranch
            val textLevelName = itemView.findViewById<CompanyFontTextView>(R.id.textLevelName)!!
            (textLevelName.background as GradientDrawable).setColor(Color.parseColor(data.color))
            textLevelName.text = data.levelName
            itemView.findViewById<CompanyFontTextView>(R.id.textName)!!.text = data.name
        }
    }
}
