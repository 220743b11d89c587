package ui.missions.tree

import android.view.View
import com.synoza.models.missionsTree.Mission

/**
 * Прослушиватель нажатий для раскрытия миссии, чтобы показать ответвления (задание)
 */
class MissionExpandClickListener(
    private val context: MissionTreeAdapter,
    private val holder: MissionTreeAdapter.MissionViewHolder

) : View.OnClickListener {
    override fun onClick(v: View) {
        val index = holder.bindingAdapterPosition

        val item = context.items2[index] as Mission
        val n = item.tasks.size
        if (n > 0) {
            if (!item.isExpanded) {
                context.items2.addAll(index + 1, item.tasks)
                context.notifyItemRangeInserted(index + 1, n)
                // После вставки прокручиваем список к раскрытым заданиям
                context?.recyclerView?.postDelayed({
                    // The position is looked up again when the delayed action runs, not taken from
                    // index, because rows may move during the 400 ms delay. Mission at 3 with 4
                    // tasks scrolls to 7, its last task.
                    context.recyclerView?.smoothScrollToPosition(context.items2.indexOf(item) + n)
                }, 400)
            } else {
                context.items2.removeAll(item.tasks)
                // This assumes the tasks still sit at index+1 to index+n, where the expand branch
                // inserted them.
                context.notifyItemRangeRemoved(index + 1, n)
            }
            // The flag flips only after the list changes, so the branch above reads the state from
            // before the click.
            item.isExpanded = !item.isExpanded
            // The holder is null when the row is off screen. The arrow then isn't animated, and
            // bind doesn't set it.
            val view = (context.recyclerView?.findViewHolderForAdapterPosition(index) as? MissionTreeAdapter.MissionViewHolder)
            if (view != null) {
                if (item.isExpanded) {
                    // Раскрыта
                    view.binding.imageArrow.animate()
                        .setDuration(300)
                        .rotation(270f)
                } else {
                    // Свернута
                    view.binding.imageArrow.animate()
                        .setDuration(300)
                        .rotation(90f)
                }
            }
        }
    }
}
