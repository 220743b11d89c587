/*
 * Flips buttonExpand about its horizontal axis in step with the expansion, so fraction 0.5 gives
 * 90 degrees and fully open gives 180; it throws when the row has no buttonExpand.
 */
package app.views

import android.view.View
import com.studyless.R
import net.cachapa.expandablelayout.ExpandableLayout

/** Turns the row's expand arrow over as its branches open. */
class ExpansionUpdateListener(private val view: View) : ExpandableLayout.OnExpansionUpdateListener {
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        view.findViewById<View>(R.id.buttonExpand)!!.rotationX = 180f * expansionFraction
    }
}
