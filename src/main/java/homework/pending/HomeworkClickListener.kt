/*
 * Forwards a click on any view to the adapter's item callback, passing the pending entry fixed at
 * construction.
 */
package homework.pending

import android.view.View
import com.synoza.models.learn.homeworks.HomeworkListPending

class HomeworkClickListener(val adapter: HomeworkPendingAdapter, val pending: HomeworkListPending<HomeworkListPending.PendingContent>) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onItemClick(pending)
    }
}
