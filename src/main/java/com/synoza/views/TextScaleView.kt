/*
 * Pair of zoom buttons for text size, shown only when the user's subject enables text scaling, and
 * always in the layout preview. While attached it collects the stored text scale, hiding zoom-in
 * at the maximum and zoom-out at the minimum. The collecting job is created on attach and
 * cancelled on detach, so it doesn't outlive the view.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.widgets.TextScaleDecreaseListener
import app.ui.widgets.TextScaleIncreaseListener
import com.synoza.databinding.ViewTextScaleBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.data2.AppPrefs

class TextScaleView: LinearLayout {

    private var zoomJob: Job? = null
    private val binding: ViewTextScaleBinding = ViewTextScaleBinding.inflate(LayoutInflater.from(context), this)
    val minScale = 1f
    val maxScale = 3f
    val zoomStep = 0.2f

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs, 0) {
        orientation = VERTICAL
        // When hidden, no click listeners are attached, so the buttons do nothing even if the view
        // is shown later.
        if (!isInEditMode && AppPrefs.userInfoStore.value?.subject?.scaleTextEnabled != true) {
            visibility = View.GONE
        } else {
            binding.imageZoomIn.setOnClickListener(TextScaleIncreaseListener(this))
            binding.imageZoomOut.setOnClickListener(TextScaleDecreaseListener(this))
        }
    }

    fun updateZoomButtons() {
        // A missing stored scale counts as 1, the minimum, so only zoom-in is shown.
        val zoom: Float = AppPrefs.textScale.value ?: 1f
        // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift.
        binding.imageZoomIn.visibility = if (zoom == maxScale) View.INVISIBLE else View.VISIBLE
        binding.imageZoomOut.visibility = if (zoom == minScale) View.INVISIBLE else View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Main.immediate runs the collector without a dispatch when already on the main thread,
        // and collectLatest drops an unfinished update when a new value arrives.
        zoomJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            AppPrefs.textScale.flow.collectLatest { updateZoomButtons() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        zoomJob?.cancel()
        zoomJob = null
    }

}
