/*
 * Navigates from my space to training, passing the chosen branch ids as an int array under the
 * training view model's argument key. An empty list is passed as it is.
 */
package myspace

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.studyless.R
import com.synoza.ui.my_space.MySpaceScreen
import com.synoza.ui.training.TrainingScreenViewModel

/** Opens the training of the branches chosen. */
class StartTrainingCallback(private val screen: MySpaceScreen) : (List<Int>) -> Unit {
    override fun invoke(branchIds: List<Int>) {
        screen.findNavController().navigate(
            R.id.action_mySpaceScreen_to_trainingScreen,
            bundleOf(TrainingScreenViewModel.ARG_BRANCH_IDS to branchIds.toIntArray()),
        )
    }
}
