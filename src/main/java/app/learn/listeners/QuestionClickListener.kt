package app.learn.listeners

import android.view.View
import app.dialog.ImageDialog
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment

class QuestionClickListener(
    val fragment: ExerciseQuestionFragment,
    val question: ExerciseDataQuestion
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = fragment.requireContext()
        // Shows the question's image URL in an ImageDialog that lives as long as the fragment's view.
        ImageDialog(
            context,
            fragment.viewLifecycleOwner.lifecycle,
            question.image!!.url
        )
    }
}
