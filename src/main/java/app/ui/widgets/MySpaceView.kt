/*
 * A frame holding a single button that a long press lifts and lets the user slide vertically,
 * while a short tap navigates. onSizeChanged computes how far the button may travel and restores
 * the saved offset from AppPrefs, either at once or after the next completed layout. onTouch runs
 * a small state machine through touchJob. A null or still-running job means not dragging, and a
 * completed job means MOVE events drag the button. The rawY and translation captured on DOWN are
 * the reference for every later MOVE and UP. The final offset is written back to AppPrefs on
 * release.
 */
package app.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.data2.AppPrefs
import utils.dpToPx
import app.ui.util.launchWithLifecycle
import com.qhutch.elevationimageview.ElevationImageView
import com.studyless.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.math.absoluteValue
import kotlin.math.roundToLong

class MySpaceView(
    context: Context,
) : FrameLayout(context, null), View.OnTouchListener {
    /**
     * Slop in pixels, from 5 dp. Before dragging starts, a MOVE beyond half of it aborts the
     * press, and an UP within the full slop counts as a tap.
     */
    private val touchSlop = 5f.dpToPx(context)
    private val animationDurationMs: Long = 150L

    /**
     * The largest allowed translationY. It stays 0 until a completed layout computes it, so
     * offsets applied before then end up no larger than 0.
     */
    private var maxTranslationY = 0f

    /**
     * rawY is relative to the screen, so dy stays correct even though the button moves under the
     * finger while dragging.
     */
    private var startTouchY = 0f
    private var startTranslationY = 0f
    /**
     * Null or active means the press is not yet a drag. Completed means the press was held long
     * enough and MOVE now moves the button.
     */
    private var touchJob: Job? = null

    private lateinit var buttonView: ElevationImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_space, this)
        // Lets the button draw outside the frame's bounds, for example when it is scaled to 1.2.
        clipChildren = false

        // The button, not the frame, receives touches. This view acts as its touch listener, and
        // the click listener performs the navigation.
        buttonView = findViewById<ElevationImageView>(R.id.buttonMySpace)!!.apply {
            setOnTouchListener(this@MySpaceView)
            setOnClickListener(MySpaceClickListener(this@MySpaceView))
        }
    }

    private fun applyTranslationY(translationY: Float) {
        // The offset is clamped to the range from topMargin to maxTranslationY. For example, with
        // topMargin 16 and max 400, -20 becomes 16 and 500 becomes 400. If max is below topMargin,
        // coerceAtMost runs last, so max wins.
        buttonView.translationY = translationY
            .coerceAtLeast(
                (buttonView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat() ?: 0f
            )
            .coerceAtMost(maxTranslationY)
    }

    private fun animateScale(enlarge: Boolean) {
        // ViewPropertyAnimator starts on its own. A new call replaces any scale animation still
        // running, so a quick shrink overrides an unfinished enlarge.
        val scaleFactor = if (enlarge) 1.2f else 1f

        buttonView
            .animate()
            .setDuration(animationDurationMs)
            .scaleX(scaleFactor)
            .scaleY(scaleFactor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending press job so it cannot scale the button after the view has left the
        // window.
        touchJob?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        // Sizes are used only after a completed layout. Otherwise the same setup runs once on the
        // next layout change.
        if (isLaidOut && !isLayoutRequested) {
            // For example, a frame of 800, a button of 100 and margins of 16 + 16 give 668.
            maxTranslationY = height.toFloat() - buttonView.height -
                    ((buttonView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                    ((buttonView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            // The pivot sits at the right edge, vertically centered, so enlarging grows the button
            // leftward around its middle.
            buttonView.pivotX = buttonView.width.toFloat()
            buttonView.pivotY = buttonView.height.toFloat() / 2

            // -1 means no offset has been saved. The first sizing then stores the midpoint, for
            // example 334 when max is 668.
            var translationY = AppPrefs.prefs.getFloat("my_space_translation_y", -1f)
            if (translationY == -1f) {
                translationY = maxTranslationY / 2f
                AppPrefs.setMySpaceTranslationY(translationY)
            }

            applyTranslationY(translationY)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself before doing any work, so this setup runs once
                    // per deferral rather than on every later layout.
                    v.removeOnLayoutChangeListener(this)

                    maxTranslationY = height.toFloat() - buttonView.height -
                            ((buttonView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                            ((buttonView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

                    buttonView.pivotX = buttonView.width.toFloat()
                    buttonView.pivotY = buttonView.height.toFloat() / 2

                    var translationY = AppPrefs.prefs.getFloat("my_space_translation_y", -1f)
                    if (translationY == -1f) {
                        translationY = maxTranslationY / 2f
                        AppPrefs.setMySpaceTranslationY(translationY)
                    }

                    applyTranslationY(translationY)
                }
            })
        }
    }

    /**
     * DOWN starts a job that waits 150 ms, scales up, then waits 135 ms (0.9 × 150). The button
     * follows the finger only once that job has completed; a tap released before then is a click.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                startTranslationY = buttonView.translationY
                startTouchY = motionEvent.rawY

                // The press job is launched through the fragment hosting this view. findFragment
                // throws if the view is not inside a fragment.
                val fragment = FragmentManager.findFragment<Fragment>(this)
                touchJob = fragment.launchWithLifecycle {
                    delay(animationDurationMs)
                    animateScale(true)

                    // Dragging can only begin after this second wait ends, which is 285 ms after
                    // DOWN in total.
                    delay((animationDurationMs * 0.9f).roundToLong())
                }

                // DOWN must be consumed for the button to receive the MOVE and UP events that
                // follow.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = motionEvent.rawY - startTouchY

                when {
                    // For example, a start offset of 200 and a finger moved 50 px down gives 250,
                    // before clamping.
                    touchJob?.isCompleted == true -> applyTranslationY(startTranslationY + dy)
                    // Before the job completes, a move beyond half the slop shrinks the button and
                    // drops the job.
                    dy.absoluteValue > touchSlop / 2f -> {
                        // Once the job is dropped, touchJob is null, so this gesture never turns
                        // into a drag. A later UP still within the full slop can still click.
                        animateScale(false)
                        touchJob?.cancel()
                        touchJob = null
                    }
                }

                return true
            }
            MotionEvent.ACTION_UP -> {
                when {
                    // Release after the press was held stores the dropped position.
                    touchJob?.isCompleted == true -> {
                        animateScale(false)

                        AppPrefs.setMySpaceTranslationY(buttonView.translationY)
                    }
                    (motionEvent.rawY - startTouchY).absoluteValue <= touchSlop -> {
                        touchJob?.cancel()
                        touchJob = null

                        buttonView.performClick()
                    }
                }

                return true
            }
            // CANCEL shrinks the button and drops the job without saving the position. The event
            // then falls through to return false.
            MotionEvent.ACTION_CANCEL -> {
                animateScale(false)

                touchJob?.cancel()
                touchJob = null
            }
        }

        return false
    }

    companion object {
        internal const val DEFAULT_STATE = 0
    }
}
