package garbetor

import android.graphics.RectF
import android.view.View

/**
 * Class that holds tiny target highlight information
 */
class HighlightInfo(
        val views: List<View>,
        val index: Int,
        val shapePadding: RectF
)
