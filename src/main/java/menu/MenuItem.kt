/*
 * Immutable menu entry; its text, icon and click listener are all optional.
 */
package menu

import android.graphics.drawable.Icon
import android.view.View

data class MenuItem(
    val text: String? = null,
    val icon: Icon? = null,
    val onClickListener: View.OnClickListener? = null
)
