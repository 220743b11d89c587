/*
 * A popup that explains the gauges and closes when OK is tapped, returning no result.
 */
package gauge

import android.os.Bundle
import android.view.View
import app.popups.base.PopupFragment
import com.studyless.R

/** Tells what the my space gauges show: trained, learned and all words. */
class GaugeInfoScreen : PopupFragment<Unit>(R.layout.popup_gauge_info, true, true) {
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The !! fails at once if the layout lacks buttonOk.
        view.findViewById<View>(R.id.buttonOk)!!.setOnClickListener { close(null) }
    }
}
