/*
 * A click handler that finds the navigation controller owning the given MySpaceView and navigates
 * along the global mySpace screen action.
 */
package app.ui.widgets

import android.view.View
import androidx.navigation.Navigation
import com.studyless.R

internal class MySpaceClickListener(private val mySpaceView: MySpaceView) : View.OnClickListener {
    override fun onClick(view: View) {
        Navigation.findNavController(mySpaceView).navigate(R.id.action_global_mySpaceScreen, null)
    }
}
