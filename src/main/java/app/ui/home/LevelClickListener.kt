package app.ui.home

import android.view.View
import com.synoza.models.Level

class LevelClickListener(private val adapter: LevelsAdapter, private val holder: LevelsAdapter.LevelViewHolder) : View.OnClickListener {
    override fun onClick(p1: View?) {
        // The position is read at click time, so items moved after binding resolve correctly.
        adapter.onLevelClick(adapter.getItem(holder.bindingAdapterPosition) as Level)
    }
}
