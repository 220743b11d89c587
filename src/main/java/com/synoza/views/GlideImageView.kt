/*
 * Wraps a rounded image, a zoomable touch image and a circular progress indicator in one frame,
 * and loads images into them with Glide. The constructor inflates the layout, binds the three
 * children and reads styleable attributes for animation, delayed progress, touch mode, cropping,
 * rounding and per-corner sizes. load builds one Glide request from those settings and shows
 * either the shapeable or the touch view. Completion goes through onResourceReady or onLoadFailed,
 * which hide the indicator and pass the outcome to the caller's callback. The progress runnable's
 * isActive flag and loadCallback are the state a load shares with its completion.
 */
package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.ui.layouts.QuadViewBinding
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ortiz.touchview.TouchImageView
import com.studyless.R
import app.config.StyleableAttrs
import app.util.ExternalLinkOpener
import app.common.RoundedCornersTransformation
import loading.ImageLoadCallback
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import ui.bounds
import app.log.AppLog

@Suppress("MemberVisibilityCanBePrivate", "unused")
@SuppressLint("ClickableViewAccessibility")
class GlideImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ImageLoadCallback<Drawable> {
    /**
     * Holds the three children found in init; the code uses secondView as the ShapeableImageView,
     * thirdView as the progress indicator and fourthView as the TouchImageView.
     */
    private val binding: QuadViewBinding

    // attrs vals
    private var animate = true
    private var showProgress = true
    private var touchEnabled = false
    /**
     * The delay before the indicator appears after a non-Drawable load starts, so loads that
     * finish sooner never show it; attribute index 7 overrides it.
     */
    private var progressDelayMs = 800L
    private var isCrop: Boolean = false

    /**
     * Null when attribute 2 is absent or is neither a dimension nor a fraction; otherwise an
     * absolute pixel size or a size relative to bounds, used only to build the Glide rounding
     * transformation in load.
     */
    private val roundingTransform: CornerSize?
    private var cornerTopStart: Float = 0f
    private var cornerTopEnd: Float = 0f
    private var cornerBottomEnd: Float = 0f
    private var cornerBottomStart: Float = 0f

    /**
     * Each load call replaces this, so only the latest caller hears about completion: true with
     * the drawable, or false with null.
     */
    private var loadCallback: ((Boolean, Drawable?) -> Unit)? = null

    /**
     * The nearest NestedScrollView ancestor, looked for only when touch is enabled and cached once
     * found by onLayout or the touch listener.
     */
    private var scrollParent: NestedScrollView? = null

    /**
     * load posts this with a delay, and both completion paths clear isActive, so a runnable that
     * fires after the load has finished leaves the indicator hidden. Example: with the 800 ms
     * default, a load done in 300 ms never shows the indicator, while one taking 2 s shows it from
     * 800 ms until completion.
     */
    private val progressRunnable = object : Runnable {
        var isActive = false
        override fun run() {
            AppLog.logWithTag("GlideImageView.progressDelayed isActive=$isActive hashCode=${hashCode()}", "GlideImageView")
            if (isActive) binding.thirdView.isVisible = true// progress bar appear
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_glide_image, this)

        // Looking children up by id makes a layout that lacks any of them fail here with the
        // missing resource name, rather than later with a cast or null error.
        val iv = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(this, R.id.imageView)
        val progress = androidx.viewbinding.ViewBindings.findChildViewById<CircularProgressIndicator>(this, R.id.sircularProgressIndicator)
        val touchIv = androidx.viewbinding.ViewBindings.findChildViewById<TouchImageView>(this, R.id.touch_image_view)
        if (iv == null || progress == null || touchIv == null) {
            val missingId = when {
                iv == null -> com.studyless.R.id.imageView
                progress == null -> com.studyless.R.id.sircularProgressIndicator
                else -> com.studyless.R.id.touch_image_view
            }
            val resName = resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resName")
        }
        binding = QuadViewBinding(this, iv, progress, touchIv, 1)

        // Every index below is a position in StyleableAttrs.glideImageView; the array is recycled
        // at the end of init.
        val a = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.glideImageView, 0, 0)

        // Read attributes
        animate = a.getBoolean(11, animate)
        showProgress = a.getBoolean(10, showProgress)
        // Indicator styling is read only when progress is enabled; a size or width of 0 keeps the
        // indicator's own default.
        if (showProgress) {
            var colorStateList = a.getColorStateList(6)

            var progressSize = a.getDimensionPixelSize(8, 0)
            var progressWidth = a.getDimensionPixelSize(9, 0)

            if (colorStateList != null) {
                // Only the state list's default color is used; the track gets that color passed
                // through ExternalLinkOpener.withAlpha with 51.
                progress.trackColor = ExternalLinkOpener.withAlpha(colorStateList.defaultColor, 51)
                progress.setIndicatorColor(colorStateList.defaultColor)
            }
            if (progressWidth != 0) progress.setTrackThickness(progressWidth)
            if (progressSize != 0) progress.setIndicatorSize(progressSize)
        }

        touchEnabled = a.getBoolean(4, touchEnabled)
        if (touchEnabled) {
            // On touch-down, finds and caches the NestedScrollView ancestor if onLayout has not
            // already done so, and asks it not to intercept, so scrolling does not take over
            // panning and zooming. Returning false leaves the event to TouchImageView's own
            // handling.
            touchIv.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (scrollParent == null) {
                        var parent = parent
                        while (parent != null) {
                            if (parent is NestedScrollView) {
                                scrollParent = parent
                                break
                            }
                            parent = parent.parent
                        }
                    }
                    scrollParent?.requestDisallowInterceptTouchEvent(true)
                }
                false
            }
        }
        progressDelayMs = a.getInteger(7, progressDelayMs.toInt()).toLong()
        isCrop = a.getBoolean(3, isCrop)

        // rounding
        val rounding = a.peekValue(2)
        // Example: 8dp at density 2.0 becomes an absolute 16 px, and a fraction of 50% becomes a
        // relative size of 0.5.
        roundingTransform = when {
            rounding == null -> null
            rounding.type == TypedValue.TYPE_DIMENSION  -> AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(rounding.data, a.resources.displayMetrics).toFloat())
            rounding.type == TypedValue.TYPE_FRACTION -> RelativeCornerSize(rounding.getFraction(1.0f, 1.0f))
            else -> null
        }

        if (isCrop) {
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            touchIv.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // Only in editing, set default resource to image view
        if (isInEditMode) {
            // Preview only: attribute 5 supplies a placeholder image, so the layout editor shows
            // something without running Glide.
            val imageRes = a.getResourceId(5, 0)
            if (imageRes != 0) {
                if (roundingTransform != null) {
                    // Reads index 2 again to get a plain float radius for the preview drawable,
                    // because roundingTransform does not expose the raw value.
                    val rounding = a.peekValue(2)
                    val roundingF: Float = when {
                        rounding == null -> 0f
                        rounding.type == TypedValue.TYPE_DIMENSION  -> TypedValue.complexToDimensionPixelSize(rounding.data, a.resources.displayMetrics).toFloat()
                        rounding.type == TypedValue.TYPE_FRACTION -> rounding.getFraction(1.0f, 1.0f)
                        else -> 0f
                    }
                    var bitmap = BitmapFactory.decodeResource(resources, imageRes)
                    var roundedDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(resources, bitmap)
                    // corner radius: shader only for radius above 0.05
                    if (roundedDrawable.cornerRadius != roundingF) {
                        roundedDrawable.cornerRadius = roundingF
                        roundedDrawable.invalidateSelf()
                    }
                    iv.setImageDrawable(roundedDrawable)
                }
                else {
                    iv.setImageResource(imageRes)
                    touchIv.setImageResource(imageRes)
                }
            }
        }

        // The corners default to 0, and applyCorners runs even when none is set, rebuilding the
        // shape from the view's current model.
        cornerTopStart = a.getFloat(12, cornerTopStart)
        cornerTopEnd = a.getFloat(13, cornerTopEnd)
        cornerBottomEnd = a.getFloat(0, cornerBottomEnd)
        cornerBottomStart = a.getFloat(1, cornerBottomStart)
        applyCorners()

        a.recycle()
    }

    // Glide listener for GifDrawable
    private val glideListener  = object: ImageLoadCallback<com.bumptech.glide.load.resource.gif.GifDrawable> {
        // Handles completion the same way as this view's own callbacks, but for GIF requests,
        // whose resource is cast to GifDrawable.
        override fun onLoadFailed(e: GlideException?) {
            AppLog.logWithTag("GlideImageView.onLoadFailed (gif) hashCode=${hashCode()}", "GlideImageView")
            if (showProgress) {
                progressRunnable.isActive = false
                binding.thirdView.isVisible = false
            }
            loadCallback?.invoke(false, null)
        }

        override fun onResourceReady(resource: Any?) {
            val res = resource as com.bumptech.glide.load.resource.gif.GifDrawable
            AppLog.logWithTag("GlideImageView.onResourceReady (gif) hashCode=${hashCode()}", "GlideImageView")
            if (showProgress) {
                progressRunnable.isActive = false
                binding.thirdView.isVisible = false
            }
            loadCallback?.invoke(true, res)
        }
    }

    /**
     * Starts one Glide request for resource and keeps callback for its completion, and a Drawable
     * resource skips the delayed indicator. Strings ending in gif go through asGif into the
     * shapeable view. Anything else is decoded for a 1024×1024 target and goes to the shapeable
     * view, or to the touch view through a custom target when touch is enabled.
     */
    @SuppressLint("CheckResult")
    fun load(resource: Any, callback: ((Boolean, Drawable?) -> Unit)?) {
        AppLog.logWithTag("GlideImageView.load resource=$resource hashCode=${hashCode()}", "GlideImageView")
        loadCallback = callback

        if (resource !is Drawable && showProgress) {
            progressRunnable.isActive = true
            postDelayed(progressRunnable, progressDelayMs)
        }
        // Collect transformations
        val transformations = mutableListOf<com.bumptech.glide.load.Transformation<Bitmap>>()
        if (isCrop) transformations.add(com.bumptech.glide.load.resource.bitmap.CenterCrop())
        if (roundingTransform != null) {
            val iv = binding.secondView as ShapeableImageView
            // If the bounds are still empty, a relative size yields 0, so this request gets no
            // rounding transformation.
            if (roundingTransform.getCornerSize(RectF(iv.bounds)) > 0f) { // 0 rounding adaptor don't chage anything
                // The lambda reads secondView's bounds again on each call instead of reusing the
                // RectF built above.
                transformations.add(RoundedCornersTransformation(roundingTransform) { RectF((binding.secondView as ShapeableImageView).bounds) })
            }
        }

        // handel GIF
        if (resource is String && resource.isNotEmpty() && resource.substring(resource.length - 3 until resource.length).lowercase() == "gif") {
            // GIFs always go to the shapeable view, even when touch is enabled.
            binding.secondView.isVisible = true
            binding.fourthView.isVisible = false

            val glideManager = com.bumptech.glide.Glide.with(this@GlideImageView)
            val request = glideManager.asGif().load(resource)
            if (transformations.isNotEmpty()) request.transform(*transformations.toTypedArray())

            val options = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions()
            options.crossFade(300)
            request.transition(options)

            if (!animate) request.dontAnimate()

            request.listener(glideListener)
            request.into(binding.secondView as ShapeableImageView)
        } else {
            // show view image
            binding.secondView.isVisible = !touchEnabled
            binding.fourthView.isVisible = touchEnabled

            val glideManager = com.bumptech.glide.Glide.with(this@GlideImageView)
            val request = glideManager.load(resource)

            // The request carries this fixed size, so Glide decodes for 1024×1024 instead of the
            // view's measured size.
            request.override(1024, 1024)

            if (transformations.isNotEmpty()) request.transform(*transformations.toTypedArray())

            val options = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions()
            options.crossFade(300)
            request.transition(options)

            if (!animate) request.dontAnimate()

            // set listener
            request.listener(this)
            if (!touchEnabled) request.into(binding.secondView as ShapeableImageView)
            else {
                // The drawable is set directly and the transition argument is ignored, so the
                // crossfade does not run on this path.
                request.into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                        // The request's listener (this view) reports the success.
                        (binding.fourthView as TouchImageView).setImageDrawable(resource)
                    }

                    // The touch view receives whatever error drawable Glide passes, which may be
                    // null.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Log.w("MY_LOG", "...... Load failed. Resource: $resource")
                        (binding.fourthView as TouchImageView).setImageDrawable(errorDrawable)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            }
        }
    }

    fun applyCorners() {
        // Copies the current shape model and replaces only the four corner sizes, so other shape
        // settings are kept; start corners set left and end corners set right.
        val iv = binding.secondView as ShapeableImageView
        val shapeAppearanceModel = iv.shapeAppearanceModel
        val shapeBuilder = ShapeAppearanceModel.Builder(shapeAppearanceModel)
        shapeBuilder.setTopLeftCornerSize(cornerTopStart)
        shapeBuilder.setTopRightCornerSize(cornerTopEnd)
        shapeBuilder.setBottomRightCornerSize(cornerBottomEnd)
        shapeBuilder.setBottomLeftCornerSize(cornerBottomStart)
        iv.shapeAppearanceModel = shapeBuilder.build()
    }

    /**
     * Clearing isActive also stops a runnable that is still pending from showing the indicator
     * later.
     */
    override fun onLoadFailed(e: GlideException?) {
        AppLog.logWithTag("GlideImageView.onLoadFailed hashCode=${hashCode()}", "GlideImageView")
        if (showProgress) {
            progressRunnable.isActive = false
            binding.thirdView.isVisible = false
        }
        loadCallback?.invoke(false, null)
    }

    override fun onResourceReady(resource: Any?) {
        val res = resource as Drawable
        AppLog.logWithTag("GlideImageView.onResourceReady hashCode=${hashCode()}", "GlideImageView")
        if (showProgress) {
            progressRunnable.isActive = false
            binding.thirdView.isVisible = false
        }
        loadCallback?.invoke(true, res)
    }

    /**
     * Caches the nearest NestedScrollView ancestor for the touch listener; a value already cached
     * is never replaced.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!touchEnabled) return
        var parent = getParent()
        while (parent != null) {
            if (scrollParent == null && parent is NestedScrollView) {
                scrollParent = parent
                break
            }
            parent = parent.parent
        }
    }

    // public API
    var cornersSize: Float = 0f
        set(value) {
            // Sets all four corners to one value, then rebuilds the shape at once.
            cornerTopStart = value
            cornerTopEnd = value
            cornerBottomEnd = value
            cornerBottomStart = value
            applyCorners()
        }

    /**
     * Only the scale types change at once; the CenterCrop transformation follows isCrop at the
     * next load call. Unlike init, false sets CENTER_INSIDE explicitly.
     */
    fun setIsCrop(value: Boolean) {
        isCrop = value
        (binding.secondView as ShapeableImageView).scaleType = when {
            value -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.CENTER_INSIDE
        }
        (binding.fourthView as TouchImageView).scaleType =  when {
            value -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.CENTER_INSIDE
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
