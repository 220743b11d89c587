/*
 * Its constructor values are only held; all snapping comes from LinearSnapHelper, which centres
 * the nearest item.
 */
package app.common

import androidx.recyclerview.widget.LinearSnapHelper

/** Snaps the item nearest the centre of a horizontal list to the centre. */
class CenterSnapHelper(
    val gravity: Gravity,
    val snapLastItem: Boolean,
    val offset: Int,
    val listener: ((Int) -> Unit)?,
) : LinearSnapHelper() {
    enum class Gravity { CENTER }
}
