package animation

import android.view.animation.AccelerateDecelerateInterpolator

/** Starts and ends slowly, faster in the middle. */
class SmoothInterpolator : AccelerateDecelerateInterpolator()
