/*
 * A callable action that sets the badge view to GONE, which also removes it from layout.
 */
package app.ui.widgets

import android.view.View
import com.synoza.views.BadgeTextView

internal class HideViewAction(private val badgeView: BadgeTextView) : () -> Unit {
    override fun invoke() {
        badgeView.visibility = View.GONE
    }
}
