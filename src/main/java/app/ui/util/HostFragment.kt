package app.ui.util

import androidx.fragment.app.Fragment
import app.ui.base.ApiRequestScope

fun Fragment.findHostFragment(): ApiRequestScope<*> = when (this) {
	is ApiRequestScope<*> -> this
	else -> {
		// Find closest host
		var fragment: Fragment = requireParentFragment()
		while (fragment !is ApiRequestScope<*>) {
			fragment = fragment.requireParentFragment()
		}
		fragment as ApiRequestScope<*>
	}
}
