package garbetor

import android.view.View

class DismissAllClickListener(val dialog: GarbeTorDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss(null)
        // Invokes every GarbeTorFlag, not only this dialog's onComplete.
        SharedPrefsProvider.GarbeTorFlag.values().forEach { it.invoke() }
    }

}
