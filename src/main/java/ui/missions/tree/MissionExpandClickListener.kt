/*
 * Expands or collapses one mission row in the adapter's flat item list. Expanding inserts the
 * mission's tasks right after it and scrolls to them; collapsing removes them. The mission's
 * isExpanded flag must match whether its tasks are in items2, since the branch taken depends on
 * it. Both paths depend on adapter.items2 and adapter.recyclerView, and then animate the arrow of
 * the visible holder.
 */
package ui.missions.tree

import android.view.View
import com.synoza.models.missionsTree.Mission

/**
 * Прослушиватель нажатий для раскрытия миссии, чтобы показать ответвления (задание)
 */
class MissionExpandClickListener(
    private val adapter: MissionTreeAdapter,
    private val holder: MissionTreeAdapter.MissionViewHolder

) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is read at click time, not bind time, so it already reflects rows inserted
        // or removed above since binding.
        val index = holder.bindingAdapterPosition

        // This listener is attached only to MissionViewHolder rows, so the row at this position is
        // a Mission.
        val item = adapter.items2[index] as Mission
        val taskCount = item.tasks.size
        // A mission with no tasks does nothing: its flag stays unchanged and its arrow does not
        // rotate.
        if (taskCount > 0) {
            if (!item.isExpanded) {
                adapter.items2.addAll(index + 1, item.tasks)
                adapter.notifyItemRangeInserted(index + 1, taskCount)
                // После вставки прокручиваем список к раскрытым заданиям
                adapter.recyclerView?.postDelayed({
                    // The index is looked up again after 400 ms in case the list changed
                    // meanwhile; mission at 3 with 2 tasks scrolls to 5, the last inserted task.
                    adapter.recyclerView?.smoothScrollToPosition(adapter.items2.indexOf(item) + taskCount)
                }, 400)
            } else {
                // Removes every element equal to any of the tasks, wherever it sits in the list.
                adapter.items2.removeAll(item.tasks)
                // This assumes the tasks still sit at index+1 to index+taskCount, where the expand branch
                // inserted them.
                adapter.notifyItemRangeRemoved(index + 1, taskCount)
            }
            // The flag is flipped only after the list edit, so the branch above reads the old
            // state.
            item.isExpanded = !item.isExpanded
            // This is null when the row is not currently laid out, and then no animation runs.
            val shownHolder = (adapter.recyclerView?.findViewHolderForAdapterPosition(index) as? MissionTreeAdapter.MissionViewHolder)
            if (shownHolder != null) {
                if (item.isExpanded) {
                    // Раскрыта
                    shownHolder.binding.imageArrow.animate()
                        .setDuration(300)
                        .rotation(270f)
                } else {
                    // Свернута
                    shownHolder.binding.imageArrow.animate()
                        .setDuration(300)
                        .rotation(90f)
                }
            }
        }
    }
}
