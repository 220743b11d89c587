/*
 * Click handler that flips the filter container between GONE and VISIBLE on each click.
 */
package app.events.ui

import android.view.View
import com.synoza.databinding.FragmentEventsTabBinding

class ToggleVisibilityOnClick(private val binding: FragmentEventsTabBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.fragmentContainerFilter.run {
            // Any state other than GONE, INVISIBLE included, makes the click set GONE.
            visibility = if(visibility == View.GONE)
                View.VISIBLE
            else
                View.GONE
        }

    }
}
