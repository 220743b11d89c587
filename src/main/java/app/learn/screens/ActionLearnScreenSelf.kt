/*
 * A navigation action from the learn screen back to itself that packs a deck id, an optional
 * fragment name and optional fragment arguments into the Bundle the navigation component reads
 * with the action id.
 */
package app.learn.screens

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.studyless.R
import java.io.Serializable

data class ActionLearnScreenSelf(
  val deckId : Int,
  val fragmentName: String?,
  val fragmentArgs: Bundle? = null
) : NavDirections {

  override val actionId: Int get() {
    return R.id.action_learnScreen_self
  }

  override val arguments: Bundle get() {
    return Bundle().also {
      it.putInt("deckId", deckId)
      it.putString("fragmentName", fragmentName)
      // Bundle is Parcelable, so fragmentArgs is stored as a Parcelable here, null included.
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        it.putParcelable("fragmentArgs", fragmentArgs as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        it.putSerializable("fragmentArgs", fragmentArgs as Serializable?)
      }
    }
  }

}
