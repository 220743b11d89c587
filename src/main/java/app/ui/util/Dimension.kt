package app.ui.util

import androidx.fragment.app.Fragment
import app.util.dimenPx

/** This dimension resource in pixels. */
fun Int.asDimension(fragment: Fragment): Int = dimenPx(this, fragment)
