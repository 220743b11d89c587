/*
 * Rebuilds the learn screen's arguments from a Bundle using the keys ActionLearnScreenSelf writes.
 * deckId is required, while fragmentName and fragmentArgs become null when their keys are absent.
 */
package app.learn.screens

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class LearnScreenArgs(
  val deckId: Int,
  val fragmentName: String?,
  val fragmentArgs: Bundle?
) : NavArgs {

  companion object {

    @JvmStatic
    fun fromBundle(bundle: Bundle): LearnScreenArgs {
      // Lets nested Parcelable values such as fragmentArgs be read back with this app's classes.
      bundle.classLoader = LearnScreenArgs::class.java.classLoader
      val deckId: Int
      if (bundle.containsKey("deckId")) {
        deckId = bundle.getInt("deckId")
      } else {
        // Throwing here keeps a missing deckId from silently reading as 0.
        throw IllegalArgumentException("Required argument \"deckId\" is missing and does not have an android:defaultValue")
      }
      val fragmentName: String?
      if (bundle.containsKey("fragmentName")) {
        fragmentName = bundle.getString("fragmentName")
      } else {
        fragmentName = null
      }
      val fragmentArgs:Bundle?
      if (bundle.containsKey("fragmentArgs")) {
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
            Serializable::class.java.isAssignableFrom(Bundle::class.java)
        ) {
          // A stored null passes the cast, but a non-Bundle value under this key throws
          // ClassCastException.
          fragmentArgs = bundle.get("fragmentArgs") as Bundle?
        } else {
          throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        fragmentArgs = null
      }
      return LearnScreenArgs(deckId, fragmentName, fragmentArgs)
    }
  }
}
