/*
 * Shows the supported app languages in a list and marks the one stored in AppPrefs as selected.
 * The list orientation comes from a styled attribute read in init. The adapter is attached only
 * once the view has a width, because item width depends on it. Clicking an item asks a
 * MainActivity host to change language, rebuilds the items, then fires onChangeLanguage.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synoza.ui.MainActivity
import com.synoza.databinding.ViewLanguagesBinding
import app.config.AppLanguage
import app.config.StyleableAttrs
import kotlin.math.roundToInt
import app.data2.AppPrefs
import languages.LanguageAdapter
import languages.LanguageAdapter.LanguageItem

class LanguagesView(
  context: Context,
  attrs: AttributeSet?,
): FrameLayout(context, attrs) {
  private val binding = ViewLanguagesBinding.inflate(LayoutInflater.from(context), this)

  /**
   * Lazy, so width is read only when the adapter is first used; e.g. horizontal, width 440 and
   * padding 20 per side give items (440 - 40) / 4 = 100 wide.
   */
  private val languageAdapter: LanguageAdapter by lazy {
    // Horizontal lists fit four items across the view's width
    val itemWidth = when (orientation) {
      RecyclerView.HORIZONTAL -> ((width - paddingStart - paddingEnd) / 4f).roundToInt()
      else -> width - paddingStart - paddingEnd
    }
    
    LanguageAdapter(
      items = buildLanguageItems(),
      itemWidth = itemWidth,
      onClick = ::onLanguageChanged
    )
  }

  fun buildLanguageItems() = AppLanguage.SUPPORTED_LANGUAGES.map { language ->
    when {
      // In the layout editor AppPrefs is not read, so no item is selected.
      isInEditMode -> LanguageItem(language, selected = false)
      else -> LanguageItem(language, selected = language == AppPrefs.language)
    }
  }

  fun onLanguageChanged(item: LanguageItem) {
    // Only a MainActivity host changes the language; other contexts still get the list refreshed.
    when(val act = context) {
      is MainActivity -> act.changeLanguage(item.language)
    }
    languageAdapter.apply {
      items = buildLanguageItems()
      refresh()
    }

    onChangeLanguage?.invoke()
  }
  
  /**
   * Set once from attribute index 0; when unset it is 0, which LinearLayoutManager treats as
   * horizontal.
   */
  val orientation: Int
  init {
    context.theme.obtainStyledAttributes(attrs, StyleableAttrs.languagesView, DEFAULT_INDEX, DEFAULT_INDEX).apply {
      orientation = getInt(0, DEFAULT_INDEX)

      binding.recyclerLanguages.layoutManager = LinearLayoutManager(context, orientation, false)
    }.recycle()

    // Attach now if layout is done; otherwise wait for the first layout change and drop the
    // listener so attachment happens once.
    if (isLaidOut && !isLayoutRequested) {
      binding.recyclerLanguages.itemAnimator = null
      binding.recyclerLanguages.adapter = languageAdapter
    } else {
      addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
          v.removeOnLayoutChangeListener(this)

          binding.recyclerLanguages.itemAnimator = null
          binding.recyclerLanguages.adapter = languageAdapter
        }
      })
    }
  }

  /**
   * Re-reads AppPrefs so a language set elsewhere shows as selected.
   */
  fun refreshItems() {
    languageAdapter.apply {
      items = buildLanguageItems()
      refresh()
    }
  }

  /**
   * Invoked after each click-driven change, once the list is rebuilt.
   */
  var onChangeLanguage: (() -> Unit)? = null

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
