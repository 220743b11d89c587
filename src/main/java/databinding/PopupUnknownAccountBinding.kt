/*
 * A view binding built from views passed in rather than inflated. It only holds them, and getRoot
 * returns the given FrameLayout with its concrete type.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView

/** The views of popup_unknown_account that UnknownAccountDialog keeps. */
class PopupUnknownAccountBinding(
    private val root: FrameLayout,
    val buttonAnswerStart: MaterialButton,
    val close: ImageButton,
    val textQuestion: CompanyFontTextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = root
}
