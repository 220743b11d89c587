/*
 * Material slider that tints its active track, ticks, thumb and halo with the company color and
 * draws a number above each step. Two paints are built in the constructor and share the company
 * font. The label matching the current value uses the larger activePaint in the company color, and
 * every other label uses the black inactivePaint. onDraw draws the labels after the slider itself.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.slider.Slider
import com.studyless.R
import app.data2.AppPrefs
import utils.fontResourceId

class CustomSlider : Slider {

    private val inactivePaint: Paint
    private val activePaint: Paint

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        0
    ) {

        val color = if(isInEditMode) ContextCompat.getColor(context, R.color.colorCompany) // In the layout editor the color comes from resources.
                    else AppPrefs.companyColor.takeIf { it != -1 } ?: ContextCompat.getColor(context, R.color.colorCompany) // -1: none stored

        // One state list is reused, so all four parts show the same color in every state.
        val colorStateList = ColorStateList.valueOf(color);

        // Set the default colors
        setTickActiveTintList(colorStateList)
        setTrackActiveTintList(colorStateList)
        setThumbTintList(colorStateList)
        setHaloTintList(colorStateList)


        inactivePaint = Paint().apply {
            this.color = Color.BLACK
            // inactivePaint takes its size from a dimension resource, while activePaint uses a
            // fixed 50 pixels.
            textSize = context.resources.getDimension(R.dimen.event_review_content_text_size)
            textAlign = Paint.Align.CENTER
            typeface = ResourcesCompat.getFont(
                context,
                (AppPrefs.companyFont).fontResourceId(0)
            )
        }
        activePaint = Paint().apply {
            this.color = color
            textSize = 50f
            textAlign = Paint.Align.CENTER
            typeface = ResourcesCompat.getFont(
                context,
                (AppPrefs.companyFont).fontResourceId(0)
            )
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val sliderRange = valueTo - valueFrom
        val stepSize = stepSize
        // Number of steps, e.g. range 0..10 with step 1 gives 10. A continuous slider (stepSize 0)
        // or a range under one step has no step labels to draw.
        val stepDistance = sliderRange / stepSize
        if (stepSize == 0f || stepDistance < 1) return

        // Spacing is the width divided by the whole number of steps, minus 10 pixels; for example,
        // width 1000 with 10 steps gives 90.
        val tickSpacing = width / stepDistance.toInt() - 10

        // The range is inclusive, so 10 steps draw 11 labels, from valueFrom to valueTo.
        for (i in 0..stepDistance.toInt()) {

            val x = tickSpacing * i + (paddingLeft + 45)
            val y = height / 2 - 70
            val tickValue = valueFrom + (i * stepSize)


            // Label i uses activePaint when value equals i + 1; for example, value 3 highlights i
            // = 2, which is the label valueFrom + 2 * stepSize.
            val paint = if ((i + 1).toFloat() == value) activePaint else inactivePaint
            canvas.drawText(tickValue.toInt().toString(), x.toFloat(), y.toFloat(), paint)
        }
    }
}
