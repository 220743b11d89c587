package utils

import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

fun dpToPx(dp: Int, fragment: Fragment): Int = (dp * fragment.resources.displayMetrics.density).roundToInt()
