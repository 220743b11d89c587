/*
 * Full-screen dialog base that inflates a layout, fades its root in, scales the subclass's content
 * layout up and shows itself from the constructor. Every close path goes through dismiss: the root
 * fades out, the dialog is cancelled, and the callbacks then run only while the lifecycle is at
 * least CREATED. A coroutine on the lifecycle scope also dismisses the dialog once that scope is
 * cancelled.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import com.studyless.R

abstract class BaseDialog(
    context: Context,
    lifecycle: Lifecycle,
    @LayoutRes layoutRes: Int,
    val cancelable: Boolean
) : Dialog(context, R.style.AppTheme_Dialog) {

    val lifecycle: Lifecycle = lifecycle

    val animationDuration = 300L

    /**
     * The window's root content view, which throws if there is no window. The lazy is
     * unsynchronized, so read it on the main thread only.
     */
    val contentView: View by lazy(LazyThreadSafetyMode.NONE) {
        window?.decorView?.findViewById<View>(android.R.id.content)!!
    }

    abstract fun getContentLayout(): View?

    // The dialog's own views are always there.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    init {
        setContentView(layoutRes)
        setCancelable(cancelable)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // This is OR-ed in after the fullscreen assignment so both flags stay set; swapping
            // the two statements would lose the light status bar flag.
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (cancelable) contentView.setOnClickListener(DialogDismissClickListener(this))
        contentView.visibility = View.INVISIBLE
        contentView.fadeIn(animationDuration)
        animateIn(getContentLayout())
        super.show()
        lifecycle.coroutineScope.launchWhenCreated { DelayedDismissCoroutine(this@BaseDialog).run() }
    }

    open fun onDismissStarted(layout: View?) {}

    open fun onDismissFinished() {}

    override fun onBackPressed() {
        if (cancelable) dismiss(null)
    }

    fun dismiss(onDismissed: (() -> Unit)?) {
        contentView.fadeOut(animationDuration) {
            cancel()
            // Below CREATED, for example after destruction, neither callback runs.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                onDismissed?.invoke()
                onDismissFinished()
            }
        }
        // Called at once while the fade is still playing, not when it ends.
        onDismissStarted(getContentLayout())
    }

    open fun animateIn(layout: View?) {
        if (layout == null) return
        layout.scaleX = 0.5f
        layout.scaleY = 0.5f
        layout.animate().apply {
            setDuration(animationDuration)
            setInterpolator(OvershootInterpolator(1.5f))
            scaleX(1f)
            scaleY(1f)
        }
    }
}
