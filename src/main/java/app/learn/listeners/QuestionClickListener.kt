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
        val context = fragment.W()
        val model = fragment.v()
        model.b()
        // Shows the question's image URL in an ImageDialog; the model's b() call always runs
        // before the dialog is built.
        ImageDialog(
            context,
            model.A,
            question.image.url
        )
    }
}
