/*
 * After the launch wait, stores the push token when there is one, then moves on to the email check
 * screen using the screen's navigation controller.
 */
package app.launch

import androidx.navigation.fragment.findNavController
import com.synoza.ui.launch_screen.LaunchScreen
import com.studyless.R
import kotlinx.coroutines.delay

internal suspend fun proceed(firebaseToken: String, screen: LaunchScreen) {
    // An empty token is not saved, but navigation still follows.
    if (firebaseToken.isNotEmpty()) screen.viewModel.saveFirebaseToken(firebaseToken)
    // Holds the launch screen for 2000 ms before leaving it.
    delay(2000L)
    screen.findNavController().navigate(R.id.action_launchScreen_to_checkEmailScreen)
}
