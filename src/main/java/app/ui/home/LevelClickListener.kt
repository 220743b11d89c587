package app.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.models.Level

class LevelClickListener(private val adapter: LevelsAdapter, private val holder: LevelsAdapter.LevelViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The position is read at click time, so items moved after binding resolve correctly; a
        // row being removed or replaced has none, and its tap does nothing.
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) adapter.onLevelClick(adapter.getItem(position) as Level)
    }
}
