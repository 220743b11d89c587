/*
 * Opens the phone dialer with the given number filled in. `ACTION_DIAL` does not place the call,
 * and errors from starting the dialer are printed and ignored.
 */
package app.profile

import android.content.Intent
import android.net.Uri
import android.view.View
import com.synoza.ui.profile.ProfileScreen

class PhoneDialClickListener(
    private val screen: ProfileScreen,
    private val number: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = screen.requireContext()
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // The `tel:` scheme makes the `Uri` a phone number that dialer apps accept; the number
            // is inserted as given.
            intent.data = Uri.parse("tel:$number")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
