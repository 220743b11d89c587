/*
 * A tap asks the parent fragment to reset. The cast throws when there is no parent fragment or the
 * parent isn't a Listener.
 */
package homework.listeners

import android.view.View
import com.synoza.ui.homework.HomeworkEditFragment

/**
 * The parent fragment must implement Listener.
 */
internal class EditMessageClickListener(private val fragment: HomeworkEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        (fragment.parentFragment as HomeworkEditFragment.Listener).onReset()
    }
}
