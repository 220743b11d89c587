/*
 * Diffing RecyclerView adapter that draws levels as square tiles of image, lock icon and name, and
 * reports taps through onLevelClick. Items are held as Any and cast to Level in binding and
 * diffing, so an item of any other type throws ClassCastException. Rows match by id and count as
 * changed when selected, image, name or open differ. hideLocks lies outside that comparison, so a
 * change to it needs a full rebind. Each holder gets a LevelClickListener in onCreateViewHolder.
 */
package app.ui.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.data2.AppPrefs
import app.ui.layouts.QuadViewBinding
import com.synoza.models.Level
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.GlideImageView
import com.studyless.R

class LevelsAdapter(val onLevelClick: (Level) -> Unit, var hideLocks: Boolean): DiffRecyclerAdapter<Any>(emptyList()){
    inner class LevelViewHolder(val binding: QuadViewBinding): DiffViewHolder<Any>(binding.firstView) {

        override fun bind(item: Any, valueWithFields: ValueWithFields<Any>?) {
            val level = item as Level
            (binding.fourthView as CompanyFontTextView).text = level.name
            (binding.secondView as GlideImageView).load(level.image.url, null)
            // Selected levels show at full opacity with the company color; others fade the image
            // and lock to 0.3 and use black text.
            if (level.selected){
                binding.secondView.alpha = 1f
                binding.thirdView.alpha = 1f
                (binding.fourthView as CompanyFontTextView).setTextColor(AppPrefs.companyColor)
            }else{
                binding.secondView.alpha = 0.3f
                binding.thirdView.alpha = 0.3f
                (binding.fourthView as CompanyFontTextView).setTextColor(Color.BLACK)
            }
            // The lock hides only when the level is open and hideLocks is set; a closed level
            // always shows it.
            binding.thirdView.visibility = if (level.open && hideLocks) View.GONE else View.VISIBLE
        }
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldLevel = oldItem as Level
        val newLevel = newItem as Level
        // hideLocks is not compared, so flipping it alone leaves every item unchanged to the diff.
        return oldLevel.selected == newLevel.selected && oldLevel.image == newLevel.image
                && oldLevel.name == newLevel.name && oldLevel.open == newLevel.open
    }
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = (oldItem as Level).id == (newItem as Level).id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Any> {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_level, parent, false)
        // Holds the ID being looked up, so the exception below names the first view not found.
        var missingId = R.id.imageLevel
        val imageLevel = root.findViewById<GlideImageView>(missingId)
        if (imageLevel != null) {
            missingId = R.id.imageLock
            val imageLock = root.findViewById<ImageView>(missingId)
            if (imageLock != null) {
                missingId = R.id.textName
                val textName = root.findViewById<CompanyFontTextView>(missingId)
                if (textName != null) {
                    val binding = QuadViewBinding(root as FrameLayout, imageLevel, imageLock, textName, 0)
                    // Square items, sized so that about 2.7 fit across the list.
                    val layoutParams = binding.firstView.layoutParams
                    // For example, a parent measured at 1080 px gives 400 px tiles; a parent not
                    // yet measured reports 0.
                    val size = (parent.measuredWidth / 2.7f).toInt()
                    layoutParams.height = size
                    layoutParams.width = size
                    binding.firstView.layoutParams = layoutParams
                    return LevelViewHolder(binding).also {
                        it.itemView.setOnClickListener(LevelClickListener(this, it))
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
