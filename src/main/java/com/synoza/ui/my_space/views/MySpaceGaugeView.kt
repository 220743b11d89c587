/*
 * Draws a circular progress gauge over an inflated layout of text views. Everything is drawn into
 * an offscreen bitmap that onDraw copies to the screen. setCounts turns the counts into two
 * angles, the arc sweep and the needle turn, and sets them either at once or through a one-second
 * interpolation that invalidates on each frame. onMeasure fixes the height from the width, and
 * onSizeChanged runs layoutGauge once layout has settled. layoutGauge fills the shared rectangles,
 * paths, ring width and text sizes that onDraw and the lazily loaded bitmaps read, so it has to
 * run before the first draw, since those bitmaps size themselves from bounds on first access.
 */
package com.synoza.ui.my_space.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.core.view.setPadding
import app.config.StyleableAttrs
import com.synoza.models.trainings.TrainingsCountsItem
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import utils.bindViewLifecycleForAutoCancel
import extensions.setMargins
import utils.dpToPixels
import utils.dpToPx
import utils.roundToPx

class MySpaceGaugeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * trackColor fills the outer ring, baseColor the unfilled band, arcColor the progress band and
     * the value text, and innerPathColor the center disc.
     */
    private val trackColor = Color.WHITE
    private val baseColor = Color.parseColor("#ce2a6a")
    private val arcColor = Color.parseColor("#53ae67")
    private val innerPathColor = Color.BLACK

    private val ringPaint = Paint()
    private var ringWidth = 0f
    private val bitmapPaint = Paint()
    private val clearPaint = Paint()
    private val textPaint = Paint()

    /**
     * Angles follow Canvas conventions, in degrees clockwise from the positive x axis, and
     * endAngle is used as the full sweep rather than an end point: the arc starts at -197 and a
     * full count ends it at -197 + 214 = 17.
     */
    private val startAngle = -197f
    private val endAngle = 214f
    /**
     * Current sweep of the green arc in degrees; setCounts writes it and onDraw reads it.
     */
    var progressAngle = 0f

    private var valueText = ""
    private var valueTextWidth = 0f

    /**
     * With nothing trained the needle points at -191 degrees, and it turns by learnedAngle,
     * reaching -191 + 202 = 11 when trainedCount equals totalCount.
     */
    private val arrowStartAngle = -191f
    private val trainedSweep = 202f
    var learnedAngle = 0f

    /**
     * bounds is the gauge square inside the padding, progressRect is bounds inset by ringWidth,
     * and innerOval is the center disc; layoutGauge sets all three.
     */
    private val bounds = RectF()
    private val progressRect = RectF()
    private val innerOval = RectF()

    /**
     * layoutGauge rebuilds both: innerPath is the black center disc and outerPath is the ellipse
     * cleared from the bottom.
     */
    private val innerPath = Path()
    private val outerPath = Path()

    private var animator: ValueAnimator? = null

    /**
     * Offscreen bitmap and its canvas, created at the view's size on first access and reused
     * afterwards; drawing here lets clearPaint erase pixels without erasing what lies behind the
     * view.
     */
    private val mainBitmapLazy = lazy {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Pair(bitmap, Canvas(bitmap))
    }
    /**
     * loadScaledBitmap sizes this bitmap and both arrow bitmaps from bounds and ringWidth at first
     * use, and they keep that size afterwards.
     */
    private val segmentBitmapLazy = lazy {
        loadScaledBitmap(
            R.drawable.ic_my_space_gauge_segment,
            0.08f
        )
    }
    private val arrowBitmapLazy = lazy {
        loadScaledBitmap(
            R.drawable.ic_my_space_gauge_arrow,
            0.186f
        )
    }
    private val learnedArrowBitmapLazy = lazy {
        loadScaledBitmap(
            R.drawable.ic_my_space_gauge_learned_arrow,
            0.059750002f
        )
    }

    private val arrowBitmap get() = arrowBitmapLazy.value
    private val learnedArrowBitmap get() = learnedArrowBitmapLazy.value
    private val mainBitmap get() = mainBitmapLazy.value
    private val segmentBitmap get() = segmentBitmapLazy.value

    /**
     * Read from attribute index 0; when true the view is 66% as tall as it is wide, the four text
     * views are hidden and the learned marker and value text are not drawn.
     */
    private val compact: Boolean

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_space_gauge, this)
        // ViewGroups skip onDraw by default, so without this the gauge would not be painted.
        setWillNotDraw(false)
        context.obtainStyledAttributes(attrs, StyleableAttrs.mySpaceGaugeView, 0, 0).apply {
            findViewById<CompanyFontTextView>(R.id.textTitle)!!.text = getString(1)
            compact = getBoolean(0, false)
            recycle()
        }
        ringPaint.isAntiAlias = true
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        clearPaint.isAntiAlias = true
        clearPaint.color = 0
        // The CLEAR transfer mode makes anything drawn with this paint transparent, which is how
        // outerPath cuts away the bottom of the gauge.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        textPaint.color = arcColor
        // Provisional 8sp size; outside compact mode layoutGauge replaces it with a size
        // proportional to the gauge width.
        textPaint.textSize = 8 * this.context.resources.displayMetrics.scaledDensity
        // Layout previews get fixed sample counts, and the custom font is loaded only at runtime.
        if (isInEditMode) {
            if (compact) {
                setCounts(TrainingsCountsItem(1000, 850, 500), false)
            } else {
                setPadding(dpToPixels(10))
                setCounts(TrainingsCountsItem(3265, 3265, 1235), false)
            }
        } else {
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The bitmap keeps the previous frame's pixels, so each frame starts by clearing it to
        // transparent.
        val c = mainBitmap.second
        c.drawColor(0, PorterDuff.Mode.CLEAR)

        // draw rings
        ringPaint.color = trackColor
        // The rings are stacked fills: white over all of bounds, the base color inset by
        // ringWidth, then a pie slice in the arc color; the black disc drawn later hides the
        // middle of the pie, so only a band remains.
        c.drawOval(bounds, ringPaint)
        ringPaint.color = baseColor
        c.drawOval(progressRect, ringPaint)
        ringPaint.color = arcColor
        c.drawArc(progressRect, startAngle, progressAngle, true, ringPaint)

        c.apply {
            if (progressAngle > 0) {
                // draw arc start continuity
                val bigPath = Path()
                bigPath.apply {
                    // The wedge is built pointing left, at 180 degrees, then rotated by startAngle
                    // + 180 = -17 so it lies along the arc's start edge; it reaches 1px above the
                    // center line and 8% of the rect height below it at the center.
                    moveTo(progressRect.centerX(), progressRect.centerY() - 1)
                    lineTo(progressRect.left, progressRect.centerY() - 1)
                    lineTo(progressRect.left, progressRect.centerY())
                    lineTo(
                        progressRect.centerX(),
                        progressRect.centerY() + progressRect.height() * 0.08f
                    )
                    close()
                }
                val s = startAngle + 180
                save()
                rotate(s, progressRect.centerX(), progressRect.centerY())
                c.drawPath(bigPath, ringPaint)
                restore()
            }

            // Past 206 degrees a matching wedge grows at the moving end of the arc: at 210, d =
            // (210 - 206) / (214 - 206) = 0.5, so it drops half of 8% of the rect height.
            if (progressAngle > 206) {
                val d = (progressAngle - 206) / (endAngle - 206)
                val off = progressRect.height() * 0.08f * d

                // draw arc end continuity
                val middlePath = Path()
                middlePath.apply {
                    moveTo(progressRect.centerX(), progressRect.centerY() - 1)
                    lineTo(progressRect.right, progressRect.centerY() - 1)
                    lineTo(progressRect.right, progressRect.centerY())
                    lineTo(progressRect.centerX(), progressRect.centerY() + off)
                    close()
                }
                // This wedge is built pointing right, at 0 degrees, so rotating it by startAngle +
                // progressAngle lines it up with the arc's end.
                val s = progressAngle + startAngle
                save()
                rotate(s, progressRect.centerX(), progressRect.centerY())
                c.drawPath(middlePath, ringPaint)
                restore()
            }
        }

        ringPaint.color = innerPathColor
        c.drawPath(innerPath, ringPaint)

        // draw segments
        val vPos = bounds.let {
            PointF(
                bounds.right - ringWidth - segmentBitmap.width * 1.1f,
                bounds.centerY() - segmentBitmap.height / 2f
            )
        }
        drawSegment(c, -188f, vPos)
        drawSegment(c, -140f, vPos)
        drawSegment(c, -90f, vPos)
        drawSegment(c, -40f, vPos)
        drawSegment(c, 8f, vPos)

        // draw arrow
        c.apply {
            // Example: 850 trained of 1000 gives learnedAngle 202 * 0.85 = 171.7, so the needle is
            // drawn at -191 + 171.7 = -19.3 degrees.
            val angle = arrowStartAngle + learnedAngle
            save()
            rotate(angle, innerOval.centerX(), innerOval.centerY())
            val currentArrowBitmap = arrowBitmap
            // Unrotated, the bitmap starts 5% of its width inside the inner circle's right edge
            // and is centered on its middle line, so rotating about the circle's center swings it
            // round like a needle.
            val x: Float = innerOval.right - arrowBitmap.width * 0.05f
            val y: Float = innerOval.centerY() - arrowBitmap.height / 2f
            drawBitmap(currentArrowBitmap, x, y, bitmapPaint)
            restore()
        }

        // cut out the bottom of the gauge
        c.drawPath(outerPath, clearPaint)

        // draw learned arrow and value text
        if (!compact) {
            // A vertical segment 0.7 ringWidth inside the right edge, as long as the measured
            // value text and centered on the middle line; once rotated to the arc's end it is
            // tangent to the ring, so the text runs along it.
            val textPath = Path()
            val textOffset = (-2f).dpToPx(context)
            textPath.apply {
                moveTo(
                    bounds.right - ringWidth * 0.7f,
                    bounds.centerY() - valueTextWidth / 2
                )
                lineTo(
                    bounds.right - ringWidth * 0.7f,
                    bounds.centerY() + valueTextWidth / 2
                )
            }
            c.apply {
                // Rotating by startAngle + progressAngle places the marker and text at the arc's
                // end, e.g. 500 of 1000 gives -197 + 107 = -90, straight up.
                val a = startAngle + progressAngle
                save()
                rotate(a, bounds.centerX(), bounds.centerY())
                drawBitmap(
                    learnedArrowBitmap,
                    bounds.right - ringWidth,
                    bounds.centerY() - learnedArrowBitmap.height / 2f,
                    bitmapPaint
                )
                drawTextOnPath(valueText, textPath, 0f, textOffset, textPaint)
                restore()
            }
        }

        // Only the composed bitmap reaches the real canvas; the ViewGroup draws the child text
        // views after onDraw returns.
        canvas.drawBitmap(mainBitmap.first, 0f, 0f, bitmapPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width's size is used, and the height becomes an exact spec equal to it, or 66%
        // of it in compact mode; for example, a width of 300 gives a compact height of about 198.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (compact) {
            val compactHeight = (width * 0.66f).roundToPx()
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(compactHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // layoutGauge reads the width and sets child margins, so it runs at once only when layout
        // has settled; otherwise a listener waits for the next layout pass, removes itself so that
        // it fires once, and then runs it.
        if (isLaidOut && !isLayoutRequested) layoutGauge()
        else addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                layoutGauge()
            }
        })
    }

    private fun layoutGauge() {
        // bounds is square, built from the width in both modes, so in compact mode its lower part
        // lies below the view's height.
        bounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width - paddingRight.toFloat(),
            width - paddingBottom.toFloat()
        )
        // Example: bounds 300 wide gives ringWidth 300 * 0.0329 * 3 ≈ 29.6, so progressRect is
        // inset by about 29.6 on each side.
        ringWidth = bounds.width() * 0.0329f * 3f
        progressRect.set(
            bounds.left + ringWidth,
            bounds.top + ringWidth,
            bounds.right - ringWidth,
            bounds.bottom - ringWidth
        )
        // The inner circle's radius is about 0.159 of the bounds width, about 47.6 for 300, and
        // the circle is shifted down by a fifth of that radius, about 9.5.
        val w = bounds.width() / 3.15f / 2f
        val yOffset = w * 0.2f
        innerOval.set(
            bounds.centerX() - w,
            bounds.centerY() - w + yOffset,
            bounds.centerX() + w,
            bounds.centerY() + w + yOffset
        )
        // A wide ellipse whose top sits 58% of the way down the bounds; clearing it in onDraw
        // leaves the gauge open at the bottom. For a 300 square it is 678 wide, starts 174 below
        // the top and ends 384 below the center.
        val outerWidth = bounds.width() * 2.26f
        val outerHeight = bounds.height() * 1.28f
        val outerOval = RectF(
            bounds.centerX() - outerWidth / 2f,
            bounds.top + bounds.height() * 0.58f,
            bounds.centerX() + outerWidth / 2f,
            bounds.centerY() + outerHeight
        )
        innerPath.reset()
        innerPath.addOval(innerOval, Path.Direction.CW)
        outerPath.reset()
        outerPath.addOval(outerOval, Path.Direction.CW)

        if (!compact) {
            // text sizes follow the gauge width
            val standardTextSize = bounds.width() * 0.0769f
            findViewById<CompanyFontTextView>(R.id.textTrainedCount)!!
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, standardTextSize)
            findViewById<CompanyFontTextView>(R.id.textTitle)!!
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, bounds.width() * 0.0512f)
            findViewById<CompanyFontTextView>(R.id.textZero)!!
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, bounds.width() * 0.0769f)
            findViewById<CompanyFontTextView>(R.id.textCount)!!
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, bounds.width() * 0.0769f)
            textPaint.textSize = bounds.width() * 0.0512f
            // Measured again because the paint size just changed, and onDraw centers the value
            // text path on this width.
            valueTextWidth = textPaint.measureText(valueText)
            // layout texts
            findViewById<View>(R.id.textTitle)!!.setMargins(
                left = 0,
                top = (bounds.width() * 0.07f).roundToPx(),
                right = 0,
                bottom = 0
            )
            // textZero and textCount each get an inset of bounds.left plus 0.7 ringWidth, on the
            // left and right side respectively; their other margins are kept, and textZero copies
            // its top, right and bottom margins from textCount.
            findViewById<View>(R.id.textZero)!!.setMargins(
                left = (bounds.left + ringWidth * 0.7f).roundToPx(),
                top = findViewById<View>(R.id.textCount)!!.marginTop,
                right = findViewById<View>(R.id.textCount)!!.marginRight,
                bottom = findViewById<View>(R.id.textCount)!!.marginBottom
            )
            findViewById<View>(R.id.textCount)!!.setMargins(
                left = findViewById<View>(R.id.textCount)!!.marginLeft,
                top = findViewById<View>(R.id.textCount)!!.marginTop,
                right = (bounds.left + ringWidth * 0.7f).roundToPx(),
                bottom = findViewById<View>(R.id.textCount)!!.marginBottom
            )
        } else {
            // Compact mode shows only the drawn gauge.
            findViewById<View>(R.id.textTrainedCount)!!.visibility = View.GONE
            findViewById<View>(R.id.textTitle)!!.visibility = View.GONE
            findViewById<View>(R.id.textZero)!!.visibility = View.GONE
            findViewById<View>(R.id.textCount)!!.visibility = View.GONE
        }
    }

    /**
     * Rotates about the bounds center before drawing; save and restore keep the rotation out of
     * any later drawing.
     */
    private fun drawSegment(canvas: Canvas, angle: Float, position: PointF) {
        canvas.apply {
            save()
            rotate(angle, bounds.centerX(), bounds.centerY())
            drawBitmap(segmentBitmap, position.x, position.y, bitmapPaint)
            restore()
        }
    }

    private fun loadScaledBitmap(@DrawableRes res: Int, coefficient: Float): Bitmap {
        val drawable = ContextCompat.getDrawable(context, res)!!
        // The target width is a fraction of progressRect's width, and the height keeps the
        // drawable's aspect ratio; bounds 300 with coefficient 0.08 gives (300 - 59.2) * 0.08 ≈
        // 19.3 px wide.
        val width = (bounds.width() - ringWidth * 2f) * coefficient
        val height = width / drawable.intrinsicWidth * drawable.intrinsicHeight
        return drawable.toBitmap(width.roundToPx(), height.roundToPx())
    }

    fun setCounts(counts: TrainingsCountsItem, animated: Boolean) {
        counts.apply {
            if (!compact) {
                findViewById<CompanyFontTextView>(R.id.textZero)!!.text = "0"
                findViewById<CompanyFontTextView>(R.id.textCount)!!.text = totalCount.toString()
                findViewById<CompanyFontTextView>(R.id.textTrainedCount)!!.text = trainedCount.toString()
            }
            // With totalCount 0 there is no arc, so the angles stay 0 rather than NaN or Infinity.
            // Example: 500 learned of 1000 gives 214 * 0.5 = 107 degrees of arc.
            val newProgressAngle = if (totalCount == 0) 0f else endAngle * (learnedCount.toFloat() / totalCount.toFloat())
            // Example: 1235 trained of 3265 turns the needle 202 * 1235 / 3265 ≈ 76.4 degrees.
            val newLearnedAngle = if (totalCount == 0) 0f else trainedSweep * (trainedCount.toFloat() / totalCount.toFloat())
            valueText = learnedCount.toString()
            // Measured at the current paint size; layoutGauge measures it again after resizing the
            // paint.
            valueTextWidth = textPaint.measureText(valueText)
            if (animated) {
                // The start values are the angles at this moment, so a call made during a running
                // animation continues from the in-between angles instead of jumping.
                val progressPair = Pair(progressAngle, newProgressAngle)
                val learnedPair = Pair(learnedAngle, newLearnedAngle)
                // Cancelling first keeps the old update listener from writing angles while the new
                // one runs.
                animator?.cancel()
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 1000L
                    // Each frame interpolates both angles linearly from start to target, then
                    // requests a redraw.
                    addUpdateListener {
                        val fraction = it.animatedValue as Float
                        progressAngle = progressPair.first + (progressPair.second - progressPair.first) * fraction
                        learnedAngle = learnedPair.first + (learnedPair.second - learnedPair.first) * fraction
                        invalidate()
                    }
                    bindViewLifecycleForAutoCancel(this@MySpaceGaugeView)
                }
            } else {
                // Without animation, the target angles are written directly.
                progressAngle = newProgressAngle
                learnedAngle = newLearnedAngle
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
