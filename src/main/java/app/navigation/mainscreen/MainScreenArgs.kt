/*
 * Reads the main screen's optional arguments from a Bundle: a fragment name and a nested Bundle of
 * that fragment's arguments. Each value is null when its key is absent.
 */
package app.navigation.mainscreen

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class MainScreenArgs(
	val fragmentName: String? = null,
	val fragmentArgs: Bundle? = null
): NavArgs {
	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): MainScreenArgs {
			// Values read from the Bundle are unparceled with this app's class loader, which the
			// nested Bundle needs.
			bundle.classLoader = MainScreenArgs::class.java.classLoader
			val fragmentName : String?
			if (bundle.containsKey("fragmentName")) {
				fragmentName = bundle.getString("fragmentName")
			} else {
				fragmentName = null
			}
			val fragmentArgs : Bundle?
			if (bundle.containsKey("fragmentArgs")) {
				// Bundle implements Parcelable, so this check always passes and the exception
				// branch is never taken.
				if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
					Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
					fragmentArgs = bundle.get("fragmentArgs") as Bundle?
				} else {
					throw UnsupportedOperationException(Bundle::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				fragmentArgs = null
			}
			return MainScreenArgs(fragmentName, fragmentArgs)
		}
	}
}
