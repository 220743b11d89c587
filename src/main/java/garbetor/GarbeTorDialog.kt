/*
 * Dialog that walks through a list of highlight steps, showing one text per step. Construction
 * binds the end button to advance and the start button to StartButtonClickListener, then shows the
 * first step at once, so steps must not be empty. Each advance fades the content out, and
 * AdvanceStepAction then shows the next step. Once no steps remain, dismiss runs
 * FinishCallbackAction, which invokes onComplete. Back presses do nothing.
 */
package garbetor

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import app.dialog.BaseDialog
import app.runnable.ShowStepRunnable
import app.ui.util.fadeOut
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

/**
 * Dialog that displays tiny targets step by step
 */
class GarbeTorDialog(
        context: Context,
        lifecycle: Lifecycle,
        val steps: List<HighlightInfo>,
        val onComplete: SharedPrefsProvider.GarbeTorFlag
) : BaseDialog(context, lifecycle, R.layout.dialog_tiny_target, true) {

    /**
     * Computed once, on first access, from the content layout's screen position; later moves or
     * resizes are not reflected.
     */
    val layoutRect: RectF by lazy(LayoutRectProvider(this))

    private var currentStep = START_INDEX

    init {
        findViewById<View>(R.id.buttonStart).setOnClickListener(StartButtonClickListener(this))
        findViewById<View>(R.id.buttonEnd).setOnClickListener(NextStepClickListener(this))
        findViewById<View>(R.id.buttonEnd).setOnClickListener(NextStepClickListener(this))
        showNextStep()
    }

    override fun getContentLayout(): View {
        return findViewById(R.id.layoutContent)
    }

    override fun onDismissStarted(callback: View?) {
    }

    override fun animateIn(callback: View?) {
    }

    fun showNextStep() {
        // Post-increment: with currentStep at 0 this shows steps[0] and leaves currentStep at 1,
        // the index of the next step.
        val step = steps[currentStep++]
        if (step == steps.last()) {
            findViewById<ImageView>(R.id.imageButtonEnd).setImageResource(R.drawable.ic_check_bold)
        }
        val textView = findViewById<CompanyFontTextView>(R.id.textContent)
        // step.index goes to setText(Int), so it is used as a string resource id.
        textView.setText(step.index)
        textView.post(ShowStepRunnable(this, 4, step))
    }

    override fun onBackPressed() {
    }

    companion object {

        private const val START_INDEX = 0

        // Shows the next step while any are left, otherwise dismisses and marks the flag.
        fun advance(dialog: GarbeTorDialog) {
            // With 3 steps, after the third is shown currentStep is 3, past lastIndex 2, so the
            // dialog dismisses.
            if (dialog.currentStep <= dialog.steps.lastIndex) {
                val layout = dialog.findViewById<View>(R.id.layoutContent)
                layout.fadeOut(endAction = AdvanceStepAction(dialog))
            } else {
                dialog.dismiss(FinishCallbackAction(dialog))
            }
        }

        fun getRectOnScreen(view: View): RectF {
            // Example: location (10, 40) with size 100 by 50 gives left 10, top 40, right 110,
            // bottom 90.
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val rect = RectF()
            rect.left = location[0].toFloat()
            rect.right = rect.left + view.width
            rect.top = location[1].toFloat()
            rect.bottom = rect.top + view.height
            return rect
        }

    }

}
