package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.synoza.ui.learn.LearnScreen
import com.synoza.ui.learn.tabs.exercises.types.Exercise6Fragment
import com.studyless.R
import app.log.AppLog
import letters.ArabicLetter
import utils.dpToPx
import app.ui.util.launchWithLifecycle
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class LetterDrawView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var letterResId = 0
    private var maskBitmap: Bitmap? = null
    var drawableBitmap: Bitmap? = null
        private set
    private var expertBitmap: Bitmap? = null

    /* Canvas used for drawing mask+'user draw' or 'expert mode' */
    private var displayCanvas: Canvas? = null

    /* Canvas used for drawing mask */
    private var maskCanvas: Canvas? = null

    /* Hint path drawn in expert mode */
    private var expertPath: Path? = null

    /* Bitmap onto which all other are placed */
    private var canvasBitmap: Bitmap? = null
    private var drawableWidth = 0f
    private val backgroundPaint = Paint()
    private var arabicLetter: ArabicLetter? = null
    private var currentPath = Path()
    private val finishedPaths = ArrayList<Path>()
    private val guidePath = Path()
    private val anchorPath = Path()
    private val strokePaint = Paint()
    private val userStrokePaint = Paint()
    private val maskPaint = Paint()
    private val anchorPaint = Paint()
    private val hintPaint = Paint()
    private var expertMode = false
    var learnScreen: LearnScreen? = null
    var exercise6Fragment: Exercise6Fragment? = null

    private var currentStroke: ActiveStroke? = null

    /**
     * This counts the points passed on the current track, from 0 to track.size.
     */
    private var pointIndex = 0

    /**
     * Nothing here sets this back to false.
     */
    private var completed = false

    /* Which track we are currently drawing */
    private var trackIndex = 0

    /**
     * Points are fractions of the drawable's size. Use toPixels before comparing them with
     * touches.
     */
    private var track = listOf<PointF>()
    private val pendingAnchors = arrayListOf<PointF>()

    var onExerciseCompleted: (() -> Unit)? = null
    /**
     * This default is replaced in initLayers once a letter is laid out.
     */
    private var touchTolerance = dpToPx(15)
    private var anchorWidth = 0f
    private var touchingAnchor = false

    init {
        backgroundPaint.color = Color.WHITE
        strokePaint.isDither = true
        strokePaint.color = Color.BLACK
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = dpToPx(10)
        userStrokePaint.color = Color.BLACK
        userStrokePaint.style = Paint.Style.STROKE
        userStrokePaint.strokeJoin = Paint.Join.ROUND
        userStrokePaint.strokeCap = Paint.Cap.ROUND
        anchorPaint.color = Color.BLACK
        anchorPaint.style = Paint.Style.STROKE
        anchorPaint.strokeJoin = Paint.Join.ROUND
        anchorPaint.strokeCap = Paint.Cap.ROUND
        anchorWidth = dpToPx(40)
        anchorPaint.strokeWidth = anchorWidth
        // DST_IN keeps what is already on the canvas only where the mask bitmap is opaque, so
        // everything drawn outside the letter's shape becomes transparent.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        hintPaint.color = ContextCompat.getColor(context, R.color.exercise6_hint_paint)
        hintPaint.style = Paint.Style.STROKE
        hintPaint.strokeJoin = Paint.Join.ROUND
        hintPaint.strokeCap = Paint.Cap.ROUND
    }

    /* Height of the letter in pixels */
    private val letterHeight: Float
        get() {
            val maxHeightRow: Float = arabicLetter?.tracks?.map { guideTrack ->
                guideTrack.map { it.y }.maxOrNull() ?: 0f
            }?.maxOrNull() ?: 0f

            val minHeightRow = arabicLetter?.tracks?.map { guideTrack ->
                guideTrack.map { it.y }.minOrNull() ?: 1f
            }?.minOrNull() ?: 1f

            val top = toPixels(PointF(0f, maxHeightRow)).y
            val bottom = toPixels(PointF(0f, minHeightRow)).y

            return bottom - top
        }

    fun setExpertMode(value: Boolean) {
        expertMode = value
    }

    fun initLayers(width: Int, height: Int) {
        // Before layout the size is 0. onSizeChanged calls this again once real dimensions exist.
        if (width == 0 || height == 0) return

        val selectedDrawable: Bitmap
        // A drawable resource wins over the letter's own bitmap. Without either, no layers are
        // built.
        if (letterResId != 0) selectedDrawable =
            BitmapFactory.decodeResource(context.resources, letterResId)
        else selectedDrawable = arabicLetter?.bitmap ?: return

        drawableBitmap = selectedDrawable
        drawableWidth = width.toFloat()
        // This is provisional. The final width is set below once thickness is known.
        strokePaint.strokeWidth = 0.15f * drawableWidth

        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        /* Scale the drawable to the view width keeping its aspect ratio */
        val sourceBitmap: Bitmap = drawableBitmap!! // It is initialized above
        // Example: a 200x400 source at width 600 has ratio 0.5 and becomes 600x1200. This can be
        // taller than the view.
        if (sourceBitmap.width != width) {
            val xyRatio = sourceBitmap.width.toFloat() / sourceBitmap.height
            drawableBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, (width / xyRatio).roundToInt(), true)
        }

        /* Thickness of the path */
        var strokeRatio = -1f
        arabicLetter?.let { strokeRatio = it.strokeRatio }
        // A strokeRatio of -1 means none was given, so thickness is measured from the image. This
        // needs at least two points in the first and in the last track.
        val thickness = if (strokeRatio != -1f) strokeRatio * drawableWidth
        else {
            arabicLetter?.tracks?.let { guideTrack ->
                val startWidth =
                    measureWidth(toPixels(guideTrack[0][0]), toPixels(guideTrack[0][1]), 0.25f)
                val lastTrack = guideTrack[guideTrack.lastIndex]
                val prevPoint = toPixels(lastTrack[lastTrack.lastIndex - 1])
                val lastPoint = toPixels(lastTrack[lastTrack.lastIndex])
                val endWidthNear = measureWidth(prevPoint, lastPoint, 0.1f)
                val endWidthFar = measureWidth(prevPoint, lastPoint, 0.8f)
                // Example: a start width of 40 with end widths of 30 and 50 gives max(40, 30) =
                // 40.
                max(startWidth, min(endWidthNear, endWidthFar))
            }
                ?: 0f
        }

        /* Figure out thickness of anchor: walk up and down from it until a transparent pixel */
        var anchorWidth = 0f
        arabicLetter?.anchors?.let {
            val anchor = toPixels(it[0])
            val anchorBitmap = drawableBitmap!!
            var top = anchor.y
            // This scans only the column through the first anchor. Example: opaque rows 100..139
            // around an anchor at 120 stop at 99 and 140, giving 41.
            while (top.roundToInt() < anchorBitmap.height && top.roundToInt() >= 0 &&
                Color.alpha(anchorBitmap.getPixel(anchor.x.roundToInt(), top.roundToInt())) != 0
            ) top -= 1f

            var bot = anchor.y
            while (bot.roundToInt() < anchorBitmap.height && bot.roundToInt() >= 0 &&
                Color.alpha(anchorBitmap.getPixel(anchor.x.roundToInt(), bot.roundToInt())) != 0
            ) bot += 1f
            anchorWidth = bot - top
        }

        /* Touch tolerance depends on the width of the path */
        touchTolerance = if (strokeRatio != -1f) 2 * thickness
        else thickness

        this.anchorWidth = anchorWidth          /* used for touch checks */
        anchorPaint.strokeWidth = anchorWidth   /* used for drawing */

        // Measured thickness is widened: 1.2x for the guide and 1.7x for the user's finished
        // strokes.
        strokePaint.strokeWidth = if (strokeRatio != -1f) thickness
        else thickness * 1.2f
        userStrokePaint.strokeWidth = if (strokeRatio != -1f) thickness
        else thickness * 1.7f
        hintPaint.strokeWidth = drawableBitmap!!.width * 0.09f

        displayCanvas = Canvas(canvasBitmap!!)
        maskCanvas = Canvas(maskBitmap!!)

        /* Path drawn as a hint in expert mode */
        if (expertMode) {
            // expertMode must be set before this runs. The hint uses only the first three points
            // of the current track, which must exist.
            expertBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(expertBitmap!!)
            expertPath = Path()
            expertPath!!.moveTo(toPixels(track[0]).x, toPixels(track[0]).y)
            expertPath!!.lineTo(toPixels(track[1]).x, toPixels(track[1]).y)
            expertPath!!.lineTo(toPixels(track[2]).x, toPixels(track[2]).y)
        }
    }

    /* Determines the width of stroke at any point along guide */
    fun measureWidth(p0: PointF, p1: PointF, ratio: Float): Float {
        val xPos = p0.x + (p1.x - p0.x) * ratio
        val yPos = p0.y + (p1.y - p0.y) * ratio

        val xr = p1.x - p0.x
        val yr = p1.y - p0.y

        val nonVertical = xr != 0f
        val slope: Float? = if (nonVertical) yr / xr else null

        /* Slope of the perpendicular, null when the perpendicular is vertical */
        val angle = if (slope != null) {
            if (slope != 0f) {
                -1f / slope
            } else null
        } else 0f

        val width: Float
        val drawableBitmap = drawableBitmap!!

        /*
         * Walk from this position along the perpendicular in both directions
         * until a transparent pixel is reached
         */
        var top = yPos
        var topX = xPos
        while (topX.roundToInt() < drawableBitmap.width && top.roundToInt() < drawableBitmap.height &&
            topX.roundToInt() >= 0 && top.roundToInt() >= 0 &&
            Color.alpha(drawableBitmap.getPixel(topX.roundToInt(), top.roundToInt())) != 0
        ) {
            if (angle != null) {
                topX += 0.25f
                top = (topX - xPos) * angle + yPos
            } else {
                top += 1f
            }
        }
        var bot = yPos
        var botX = xPos
        while (botX.roundToInt() < drawableBitmap.width && bot.roundToInt() < drawableBitmap.height &&
            botX.roundToInt() >= 0 && bot.roundToInt() >= 0 &&
            Color.alpha(drawableBitmap.getPixel(botX.roundToInt(), bot.roundToInt())) != 0
        ) {
            if (angle != null) {
                botX -= 0.25f
                bot = (botX - xPos) * angle + yPos
            } else {
                bot -= 1f
            }
        }
        // The width is the straight distance between the first transparent pixels found on each
        // side. Both ends lie just outside the stroke.
        val xDiff = topX - botX
        val yDiff = top - bot
        width = sqrt(yDiff * yDiff + xDiff * xDiff)
        return width
    }

    /* Bitmap with the 'user draw' */
    @Suppress("unused")
    fun getBitmap(): Bitmap? = canvasBitmap

    @Suppress("unused")
    fun getArabicLetter(): ArabicLetter? = arabicLetter

    @Suppress("unused")
    fun setArabicLetter(value: ArabicLetter?) {
        arabicLetter = value
        track = arabicLetter?.tracks?.get(0) ?: emptyList()
        letterResId = arabicLetter?.drawableRes ?: 0
        arabicLetter?.anchors?.let { pendingAnchors.addAll(it) }

        /*
         * Create bitmap and canvas objects onto which they will be drawn in onDraw().
         * canvasBitmap is created with the same size as this view
         */
        initLayers(width, height)
        invalidate()
    }

    /**
     * finds nearest point on segment (track[pointIndex-1], track[pointIndex]) to point a.
     * Track points are relative, so toPixels() is used for them
     */
    fun nearestTrackPoint(a: PointF): PointF {
        if (pointIndex == 0) return toPixels(track[0])
        if (pointIndex > track.lastIndex) return toPixels(track.last())

        val pointB = toPixels(track[pointIndex - 1])
        val pointC = toPixels(track[pointIndex])

        val x = a.x
        val y = a.y
        val x1 = pointB.x
        val y1 = pointB.y
        val x2 = pointC.x
        val y2 = pointC.y

        val dx = x2 - x1
        val dy = y2 - y1

        val nonVertical = dx != 0f

        val slope: Float? = if (nonVertical) {
            dy / dx
        } else null

        val angle = if (slope != null) {
            if (slope != 0f) -1f / slope else null
        } else 0f

        var footX = x
        var footY = y
        if (angle != null) {
            // An angle of 0 means the segment is vertical, so the foot shares its x. A null angle
            // means the segment is horizontal, so the foot takes its y.
            if (angle == 0f) {
                footX = x1
            } else {
                /* intersection of the segment line and its perpendicular through a */
                val c = -angle * x + y
                // Worked example: segment (0,0)-(10,10) gives slope 1 and angle -1. For a touch at
                // (10,0), c is 10 and the foot of the perpendicular is (5,5).
                footX = (slope!! * x1 + c - y1) / (slope - angle)
                footY = (angle * y1 + (angle * slope * x - slope * y) - slope * angle * x1) / (angle - slope)
            }
        } else {
            footY = y1
        }

        var xMin = x1
        var xMax = x2

        var yMin = y1
        var yMax = y2
        if (x1 > x2) {
            xMin = x2
            xMax = x1
        }
        if (y1 > y2) {
            yMin = y2
            yMax = y1
        }

        // Each axis is clamped to the segment's bounding box on its own. A touch beyond either end
        // therefore snaps toward that endpoint's coordinates.
        if (footX < xMin) footX = xMin
        else if (footX > xMax) footX = xMax
        if (footY < yMin) footY = yMin
        else if (footY > yMax) footY = yMax

        return PointF(footX, footY)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (arabicLetter == null) return
        if (drawableBitmap == null) return

        // The mask is redrawn from the letter image every frame.
        maskCanvas?.drawBitmap(drawableBitmap!!, 0f, 0f, null)

        /* Clear the canvas with the background color, drawings from the last touch may be left */
        displayCanvas?.drawRect(0f, 0f, drawableBitmap!!.width.toFloat(), drawableBitmap!!.height.toFloat(), backgroundPaint)

        /* In expert mode draw the hint path, otherwise the png */
        if (expertMode) displayCanvas?.drawPath(expertPath!!, hintPaint)
        else displayCanvas?.drawBitmap(drawableBitmap!!, 0f, 0f, null)

        /* Draw previous user strokes (from finished paths) */
        for (path in finishedPaths) displayCanvas?.drawPath(path, userStrokePaint)

        /* Draw current stroke */
        val activePath = currentStroke?.path
        val activePaint = currentStroke?.paint
        if ((activePath != null) && (activePaint != null)) displayCanvas?.drawPath(activePath, activePaint)

        displayCanvas?.drawPath(guidePath, strokePaint)
        displayCanvas?.drawPath(anchorPath, anchorPaint)

        /* Use Mask to trim `strokes` if they go outside it */
        displayCanvas?.drawBitmap(maskBitmap!!, 0f, 0f, maskPaint)

        /* Draw to canvas the final result of this particular "touch" iteration */
        canvas.drawBitmap(canvasBitmap!!, 0f, 0f, null)
    }

    /* When view is created first time or it's size changes */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initLayers(w, h)
    }

    /** Converts a point relative to the drawable into drawable pixels */
    fun toPixels(a: PointF): PointF {
        // This uses the scaled drawable's size, not the view's. On a 600x1200 drawable, (0.5,
        // 0.25) maps to (300, 300).
        val x = drawableBitmap!!.width * a.x
        val y = drawableBitmap!!.height * a.y
        return PointF(x, y)
    }

    /**
     * onDraw draws the stroke only when both path and paint are set.
     */
    class ActiveStroke {
        var path: Path? = null
        var paint: Paint? = null
    }

    companion object {
        /** calculates distance between two vertexes */
        @JvmStatic
        fun distance(a: PointF, b: PointF): Float {
            val xA = a.x - b.x
            val yA = a.y - b.y
            // Example: (0,0) to (3,4) gives 5.
            return sqrt(yA * yA + xA * xA)
        }
    }

    fun finishCurrentPath() {
        finishedPaths.add(currentPath)
        currentPath = Path()
    }

    /* this method is used for touch events handling */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        /*
         * Stop the running hint because the user may draw now
         */
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                exercise6Fragment?.let { fragment ->
                    fragment.binding.hintView.animate().cancel()
                    fragment.pendingCallback?.cancel(null)
                    fragment.binding.hintView.visibility = GONE
                }
            }
        }

        // Consuming every event keeps MOVE and UP events coming for this gesture.
        if (arabicLetter == null) return true

        var upAction = false
        if (event?.action == MotionEvent.ACTION_UP) upAction = true

        val path = guidePath

        // touchingAnchor is cleared after every UP, so each gesture is judged on its own.
        if (upAction) {
            when {
                !touchingAnchor -> {

                    // pointIndex < track.size means some guide point was missed. The same track
                    // restarts from scratch and its hint is shown again.
                    if (pointIndex < track.size) run {
                        //Restart same track if not completed by the pointer
                        pointIndex = 0
                        currentPath.reset()
                        path.reset()
                        displayCanvas?.drawColor(Color.WHITE)
                        currentStroke = null
                        exercise6Fragment?.let { fragment ->
                            val list = track
                            fragment.pendingCallback =
                                fragment.launchWithLifecycle { fragment.showTrackHint(list) }
                        }
                    }
                    else if (trackIndex < arabicLetter!!.tracks.lastIndex) {
                        //Move on to the next track
                        pointIndex = 0
                        trackIndex++
                        track = arabicLetter!!.tracks[trackIndex]
                        // The drawn path is kept and a fresh one is started. Later resets then
                        // leave finished tracks intact; the next track's stroke starts at its own
                        // touch.
                        finishCurrentPath()
                        currentStroke = null
                        exercise6Fragment?.let { fragment ->
                            val list = track
                            fragment.pendingCallback =
                                fragment.launchWithLifecycle { fragment.showTrackHint(list) }
                        }
                    }
                    else if (pendingAnchors.isEmpty()){
                        /*
                         * We are done
                         */
                        finishCurrentPath()
                        invalidate()
                        completed = true
                        onExerciseCompleted?.invoke()
                    }
                    else finishCurrentPath()

                }

                /* Finger lifted from an anchor: finish if everything else is drawn */
                pendingAnchors.isEmpty() -> {
                    if (trackIndex == arabicLetter!!.tracks.lastIndex && pointIndex >= track.lastIndex) {
                        finishCurrentPath()
                        invalidate()
                        completed = true
                        onExerciseCompleted?.invoke()
                    }
                }
            }

            //Reset anchor flag
            touchingAnchor = false
        }

        /* Only proceed if exercise is not complete */
        if (!completed){

            val touchX = event!!.x
            val touchY = event.y

            /*
             * Distance to the next guide point, used for the tolerance of touch events
             */
            val dist =
                if (pointIndex > track.lastIndex) distance(
                    PointF(touchX, touchY),
                    toPixels(track.last())
                )
                else distance(PointF(touchX, touchY), toPixels(track[pointIndex]))

            /* Stores information about user's current stroke */
            val stroke = ActiveStroke()

            when (event.action) {
                /* User has touched screen for first time */
                MotionEvent.ACTION_DOWN -> {
                    //Try to catch anchor
                    var anchor: PointF? = null
                    // The first pending anchor within half the anchor width is consumed. Breaking
                    // right after removeAt keeps the iteration valid.
                    for ((i, anchorPix) in pendingAnchors.withIndex()) {
                        val point = PointF(event.x, event.y)
                        val anchorPoint = toPixels(anchorPix)
                        if (distance(point, anchorPoint) <= anchorWidth / 2f) {
                            anchor = anchorPoint
                            pendingAnchors.removeAt(i)
                            break
                        }
                    }
                    when {
                        /* Anchor touch */
                        anchor != null -> {
                            touchingAnchor = true
                            anchorPath.moveTo(anchor.x, anchor.y)
                            anchorPath.lineTo(anchor.x + 1, anchor.y) //+1, otherwise not drawn
                        }

                        /* User touched inside the guide: start a new stroke */
                        dist <= touchTolerance -> {
                            run {
                                currentPath.moveTo(touchX, touchY)
                                //this part needed to not produce dashed line: without it
                                //path ignores actions MOVE and UP
                                currentPath.lineTo(touchX + 1, touchY)
                            }
                            stroke.path = currentPath
                            stroke.paint = strokePaint
                            currentStroke = stroke  //save current path for future use
                        }
                    }
                }

                /* User is dragging finger */
                MotionEvent.ACTION_MOVE -> {
                    if (currentStroke != null) {
                        parent.requestDisallowInterceptTouchEvent(true) /* keep the parent from intercepting the drag */
                        val sidePrev: Float =
                            if (pointIndex == 0) 0f else distance(
                                PointF(touchX, touchY),
                                toPixels(track[pointIndex - 1])
                            )
                        // Once the track is fully passed, this is forced above the tolerance
                        // bounds.
                        val sideGuide: Float =
                            if (pointIndex == 0) 0f
                            else if (pointIndex >= track.size) touchTolerance * 2 + 1
                            else distance(
                                toPixels(track[pointIndex - 1]),
                                toPixels(track[pointIndex])
                            )

                        /*
                         * Condition is true if the touch is inside the guide and reaches the next
                         * guide point: add this point to the currently drawn stroke.
                         */
                        if (dist <= touchTolerance && (pointIndex < track.size) &&
                            nearestTrackPoint(PointF(touchX, touchY)).x == toPixels(track[pointIndex]).x
                        ) {
                            // Incrementing first lets the path end on the point just reached.
                            // pointIndex can reach track.size, which marks the whole track as
                            // passed.
                            ++pointIndex
                            currentPath.lineTo(toPixels(track[pointIndex - 1]).x, toPixels(track[pointIndex - 1]).y)
                            stroke.path = currentPath
                            stroke.paint = strokePaint
                            currentStroke = stroke
                        }

                        /*
                         * User drawing is not in the limits of the current segment
                         */
                        else if ((pointIndex in 1..track.size) && (sidePrev + dist > (touchTolerance * 2 + sideGuide) * 1.1f)) {
                            AppLog.logWithTag("drawing should be cancelled", "MY_LOG")
                        }

                        /**
                         * Condition is true only if user has passed at least one point from guide.
                         * The guide path goes from the last passed point to the nearest point on the
                         * current segment.
                         */
                        if (pointIndex > 0) {
                            // The guide runs from the last passed point to the finger's projection
                            // onto the current segment.
                            path.reset()
                            val p1 = toPixels(track[pointIndex - 1])
                            val p2 = nearestTrackPoint(PointF(touchX, touchY))
                            path.moveTo(p1.x, p1.y)
                            path.lineTo(p2.x, p2.y)
                        }
                    }
                }
            }
            invalidate()
        }
        return true
    }
}
