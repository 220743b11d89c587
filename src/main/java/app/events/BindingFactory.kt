package app.events

import android.view.View
import com.synoza.databinding.ScreenEventReviewBinding

// Binds the layout of the event review screen.
object BindingFactory : (View) -> ScreenEventReviewBinding {
    /**
     * One shared instance serves as the event review screen's binding factory.
     */
    override fun invoke(view: View): ScreenEventReviewBinding {
        return ScreenEventReviewBinding.bind(view)
    }
}
