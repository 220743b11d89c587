/*
 * Click handler that dismisses the dialog without a completion callback.
 */
package garbetor

import android.view.View

class DismissClickListener(val dialog: GarbeTorDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss(null)
    }

}
