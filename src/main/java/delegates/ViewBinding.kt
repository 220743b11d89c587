/*
 * Lets a fragment declare its binding as a delegated property that viewBinder builds from the
 * fragment's view.
 */
package delegates

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.common.ViewBindingProperty

fun <T : ViewBinding> Fragment.viewBinding(viewBinder: (View) -> T) = ViewBindingProperty(this, viewBinder)
