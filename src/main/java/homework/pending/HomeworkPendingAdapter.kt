/*
 * Shows pending homework in a paged RecyclerView with two row kinds, exercises and to-do homework,
 * picked from each item's type. The type maps to a layout resource id, which also serves as the
 * view type, so onCreateViewHolder inflates the matching binding from that id alone. Exercise rows
 * get a click listener only when their level, branch and deck are all open. To-do rows get one
 * listener when the holder is created. Both paths end in the onItemClick callback passed to the
 * constructor.
 */
package homework.pending

import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.synoza.models.learn.homeworks.HomeworkListPending
import com.studyless.R
import com.synoza.databinding.ItemHomeworkPendingExerciseBinding as ExerciseItemBinding
import com.synoza.databinding.ItemHomeworkPendingHomeworkTodoBinding as TodoItemBinding
import com.synoza.models.learn.homeworks.HomeworkType
import app.data2.AppPrefs
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.paging.PagingAdapter
import java.text.SimpleDateFormat

/**
 * onItemClick receives the tapped item; both click listener classes call it through this adapter.
 */
class HomeworkPendingAdapter(dataSource: HomeworkListPendingDataSource, val onItemClick: (HomeworkListPending<HomeworkListPending.PendingContent>) -> Unit) :
    PagingAdapter<HomeworkListPending<HomeworkListPending.PendingContent>>(dataSource) {

    init {
        SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale)
    }

    override fun getItemViewType(position: Int): Int {
        val pending = getItem(position)
        // Using layout ids as view types keeps the two kinds distinct without extra constants; any
        // other homework type throws, so the data source must only deliver these two.
        return when (pending.type) {
            HomeworkType.EXERCISE -> R.layout.item_homework_pending_exercise
            HomeworkType.HOMEWORK_TODO -> R.layout.item_homework_pending_homework_todo
            else -> throw IllegalArgumentException("Invalid type of item: ${pending.type}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            R.layout.item_homework_pending_exercise -> {
                val binding = ExerciseItemBinding.inflate(inflater, parent, false)
                ExerciseViewHolder(binding)
            }
            R.layout.item_homework_pending_homework_todo -> {
                val binding = TodoItemBinding.inflate(inflater, parent, false)
                // Attached once at creation rather than in bind, because the listener reads the
                // holder's position when clicked instead of capturing an item, so it stays correct
                // when the holder is recycled.
                return TodoViewHolder(binding).also {
                    it.itemView.setOnClickListener(
                        HomeworkItemClickListener(this, it)
                    )
                }
            }
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    override fun areItemsTheSame(
        old: HomeworkListPending<HomeworkListPending.PendingContent>,
        new: HomeworkListPending<HomeworkListPending.PendingContent>
    ): Boolean {
        return old == new
    }

    override fun areContentsTheSame(
        old: HomeworkListPending<HomeworkListPending.PendingContent>,
        new: HomeworkListPending<HomeworkListPending.PendingContent>
    ): Boolean {
        return old.id == new.id
    }

    inner class ExerciseViewHolder(val binding: ExerciseItemBinding) :
        DiffViewHolder<HomeworkListPending<HomeworkListPending.PendingContent>>(binding.root) {

        override fun bind(item: HomeworkListPending<HomeworkListPending.PendingContent>, fields: ValueWithFields<HomeworkListPending<HomeworkListPending.PendingContent>>?) {
            // This cast relies on getItemViewType sending only EXERCISE items to this holder.
            val data = item.data as HomeworkListPending.ExerciseData
            val level = data.level
            val deck = data.deck
            val branch = data.branch

            // An exercise is usable only if all three of level, branch and deck are open;
            // otherwise the row is shown locked.
            if (level.open && branch.open && deck.open) {
                // замочек
                with(binding.root.foreground as RippleDrawable) {
                    // Layer index 1 of the ripple foreground is made fully transparent for open
                    // rows.
                    val layer = getDrawable(1)
                    layer.alpha = 0
                }
                binding.imageLock.visibility = View.GONE
                // Set on every bind because recycled holders move between open and locked items;
                // the locked branch removes it.
                binding.root.setOnClickListener(
                    HomeworkClickListener(
                        this@HomeworkPendingAdapter,
                        item
                    )
                )
            } else {
                with(binding.root.foreground as RippleDrawable) {
                    val layer = getDrawable(1)
                    // An alpha of 153 out of 255 leaves that layer at 60 percent opacity.
                    layer.alpha = 153
                }
                binding.imageLock.visibility = View.VISIBLE
                binding.root.setOnClickListener(null)
                // Clearing the listener does not reset clickability in Android, so this is needed
                // for a recycled row to stop reacting to touches; setting a listener in the open
                // branch makes it clickable again.
                binding.root.isClickable = false
            }

            binding.imageLevel.load(data.level.image.url, null)

            binding.textBranchName.text = branch.name

            binding.textDeckName.text = deck.name

            // The date field shows a fixed label string rather than a formatted date.
            binding.textDate.text = binding.root.context.getText(R.string.homework_list_exercise)

            // The question's text is rendered as compact HTML.
            binding.textQuestion.text = HtmlCompat.fromHtml(data.question.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    inner class TodoViewHolder(val binding: TodoItemBinding) :
        DiffViewHolder<HomeworkListPending<HomeworkListPending.PendingContent>>(binding.root) {

        override fun bind(item: HomeworkListPending<HomeworkListPending.PendingContent>, fields: ValueWithFields<HomeworkListPending<HomeworkListPending.PendingContent>>?) {
            binding.textDate.text = binding.root.context.getText(R.string.homework_list_todo)

            // The cast relies on getItemViewType sending only HOMEWORK_TODO items to this holder.
            binding.textQuestion.text = HtmlCompat.fromHtml(
                (item.data as HomeworkListPending.HomeworkTodoData).question.text,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }
}
