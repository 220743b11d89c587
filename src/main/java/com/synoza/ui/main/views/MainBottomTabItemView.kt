/*
 * A bottom navigation tab item showing an icon, a name and a count badge. The constructor wraps
 * the context in a dedicated theme and binds the layout. It reads the normal icon, the selected
 * icon and the title from styleable attributes, then sets a borderless ripple as the foreground.
 * Setting active swaps the icon, tints the icon and name with the company colour or a default, and
 * switches the name between bold and normal. setEnabled swaps the background between the original
 * one and a plain colour.
 */
package com.synoza.ui.main.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import app.config.StyleableAttrs
import app.data2.AppPrefs
import com.synoza.databinding.ViewMainBottomTabItemBinding
import app.ui.util.TypedArrayUtils
import app.ui.util.ViewUtils
import utils.fontResourceId
import app.ui.widgets.HideViewAction
import com.studyless.R

/**
 * View для отображения вкладок нижнего меню приложения
 */
class MainBottomTabItemView : FrameLayout {

    /**
     * Read from attributes 0 and 1 once in the constructor, then reused on every change of active.
     */
    private val normalIconRes: Int
    private val selectedIconRes: Int
    /**
     * Captured right after inflation so that setEnabled(true) can restore it after a plain colour
     * replaced it.
     */
    private val defaultBackground: Drawable?

    var active: Boolean = false
        set(value) {
            // Returning early on an unchanged value skips reloading the font and reapplying the
            // same styling.
            if (field == value)
                return
            field = value

            val typeface = ResourcesCompat.getFont(context, AppPrefs.companyFont.fontResourceId(0))

            if (value) {
                binding.imageIcon.setImageResource(selectedIconRes)
                //если не задан цвет компании то задаем дефолтный
                val color = if (AppPrefs.companyColor != -1) AppPrefs.companyColor else ViewUtils.getColor(this, R.color.bottom_tab_color_selected)
                binding.imageIcon.imageTintList = ColorStateList.valueOf(color)
                binding.textName.setTextColor(color)
                binding.textName.setTypeface(typeface, Typeface.BOLD)
            } else {
                binding.imageIcon.setImageResource(normalIconRes)
                val color = ViewUtils.getColor(this, R.color.bottom_tab_color_normal)
                binding.imageIcon.imageTintList = ColorStateList.valueOf(color)
                binding.textName.setTextColor(color)
                binding.textName.setTypeface(typeface, Typeface.NORMAL)
            }
        }

    private val binding: ViewMainBottomTabItemBinding

    constructor(context: Context, attrs: AttributeSet?) : super(
            ContextThemeWrapper(
                context,
                R.style.AppTheme_MainBottomTabItemViewTheme
            ), attrs, 0, 0
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_main_bottom_tab_item, this)

        binding = ViewMainBottomTabItemBinding.bind(this)

        defaultBackground = background
        val outValue = TypedValue()
        // Resolved against this.context, which is the themed wrapper, so the ripple comes from the
        // tab's own theme.
        this.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        foreground = ResourcesCompat.getDrawable(resources, outValue.resourceId, this.context.theme)

        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.mainBottomTabItemView, 0, 0)
        // атрибуты: 0 — обычная иконка, 1 — иконка выбранной вкладки, 2 — название
        binding.textName.text = array.getString(2)
        normalIconRes = TypedArrayUtils.getResourceId(array, 0)
        selectedIconRes = TypedArrayUtils.getResourceId(array, 1)
        binding.imageIcon.setImageResource(normalIconRes)
        array.recycle()

        // Gives a view that starts out disabled the same background that setEnabled(false) sets.
        if (!isEnabled)
            setBackgroundResource(R.color.colorBackground)
    }

    /**
     * Устанавливает число на бейдже вкладки
     */
    fun setBadgeCount(count: Int, animated: Boolean) {

        binding.badgeTextView.apply {
            if (count > 0) {
                // Counts above 9 are shown as 9+, so 12 becomes 9+ and the badge stays short.
                text = if (count > 9) "9+" else count.toString()

                // A badge that becomes visible pops in with an overshoot when animated. A badge
                // that is already visible pulses to 1.5 and back, but only when the number differs
                // from the stored count.
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    if (animated)
                        animateScale(OvershootInterpolator(3f), 300, floatArrayOf(1f), null)
                } else if (this.count != count) {
                    animateScale(PathInterpolator(0.31f, 0.92f, 0.88f, 0.09f), 1500, floatArrayOf(1.5f, 1f), null)
                }
            } else {
                if (visibility == View.VISIBLE) {
                    if (animated)
                        // When animated, the badge scales to 0 with HideViewAction as the end
                        // action; otherwise it is hidden at once. A zero or negative count on a
                        // badge that is already hidden changes nothing.
                        animateScale(LinearInterpolator(), 300, floatArrayOf(0f), HideViewAction(this))
                    else
                        visibility = View.GONE
                }
            }

            // Stored on the badge view even when the badge is hidden, so the next call can tell
            // whether the number changed.
            this.count = count
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled)
            background = defaultBackground
        else
            setBackgroundResource(R.color.colorBackground)
    }
}
