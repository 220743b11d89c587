/*
 * Binds paged homework entries into RecyclerView rows, with loading handled by PagingAdapter over
 * HomeworkListDataSource. Each holder gets its click listener once, at creation. bind styles the
 * row by whether the item is unwatched and fills text according to the type of its data. It colors
 * the status label and the status strip from the status's resources. Rows count as the same item
 * when their ids match and as unchanged only when the whole items are equal.
 */
package app.homeworklist

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.data2.AppPrefs
import com.synoza.databinding.ItemHomeworkBinding
import app.paging.PagingAdapter
import app.ui.util.getColorCompat
import app.ui.util.setBackgroundTint
import utils.fontResourceId
import com.synoza.models.learn.homeworks.HomeworkList
import com.studyless.R
import java.text.SimpleDateFormat

class HomeworkListAdapter(
    dataSource: HomeworkListDataSource,
    val onItemClick: (HomeworkList<HomeworkList.HomeworkData>) -> Unit
) : PagingAdapter<HomeworkList<HomeworkList.HomeworkData>>(dataSource) {

    /**
     * Built once, with the locale from AppPrefs at adapter creation: day, month and four-digit
     * year separated by slashes.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkViewHolder {
        val binding = ItemHomeworkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = HomeworkViewHolder(binding)
        // The listener reads the position only at click time, so it stays correct after the holder
        // is rebound to other items.
        binding.root.setOnClickListener(HomeworkItemClickListener(this@HomeworkListAdapter, holder))
        return holder
    }

    override fun areContentsTheSame(
        oldItem: HomeworkList<HomeworkList.HomeworkData>,
        newItem: HomeworkList<HomeworkList.HomeworkData>
    ) = oldItem == newItem

    /**
     * Matching ids with different fields keep the row and rebind its content instead of replacing
     * it.
     */
    override fun areItemsTheSame(
        oldItem: HomeworkList<HomeworkList.HomeworkData>,
        newItem: HomeworkList<HomeworkList.HomeworkData>
    ) = oldItem.id == newItem.id


    inner class HomeworkViewHolder(val binding: ItemHomeworkBinding) :
        DiffViewHolder<HomeworkList<HomeworkList.HomeworkData>>(binding.root) {

        override fun bind(
            item: HomeworkList<HomeworkList.HomeworkData>,
            fields: ValueWithFields<HomeworkList<HomeworkList.HomeworkData>>?
        ) {
            val root = binding.root
            val typeface = ResourcesCompat.getFont(root.context, AppPrefs.companyFont.fontResourceId(0))

            // Both branches set the background, badge, question style and date color, so a
            // recycled row never keeps the other state's look.
            if (item.unwatched) {
                root.setBackgroundResource(R.drawable.item_homework_background_unwatched)
                binding.textNew.visibility = View.VISIBLE
                binding.textQuestion.setTypeface(typeface, Typeface.BOLD)
                binding.textDate.setTextColor(root.context.getColorCompat(R.color.homework_text_date_unwatched))
            } else {
                root.setBackgroundResource(R.drawable.item_homework_pending_background)
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout doesn't
                // shift between states.
                binding.textNew.visibility = View.INVISIBLE
                binding.textQuestion.setTypeface(typeface, Typeface.NORMAL)
                binding.textDate.setTextColor(root.context.getColorCompat(R.color.homework_text_date))
            }

            // The question is parsed from HTML in compact mode for both data kinds; only exercise
            // data also fills the branch and deck names.
            when (val data = item.data) {
                is HomeworkList.ExerciseData -> {
                    binding.textQuestion.text =
                        HtmlCompat.fromHtml(data.question.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.textBranchName.text = data.branch.name
                    binding.textDeckName.text = data.deck.name
                }
                is HomeworkList.HomeworkTodoData -> {
                    binding.textQuestion.text =
                        HtmlCompat.fromHtml(data.question.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
            }

            binding.textDate.text = dateFormat.format(item.updatedAt)

            // The status supplies both a text resource and a color, used for the label and the
            // strip alike.
            binding.textStatus.setText(item.status.textRes)
            binding.textStatus.setTextColor(root.context.getColorCompat(item.status.colorRes))

            binding.viewStatusColor.setBackgroundTint(root.context.getColorCompat(item.status.colorRes))
        }
    }
}
