/*
 * Builds a task's info line from app-level string resources, choosing the text by the task data's
 * subclass.
 */
package ui.missions.tree

import com.studyless.R
import com.synoza.App
import com.synoza.models.missionsTree.MissionTask11Data
import com.synoza.models.missionsTree.MissionTask12Data
import com.synoza.models.missionsTree.MissionTaskData

/** The line under a task's name: what the task asks for. */
fun MissionTaskData.infoText(): String {
    val context = App.ServiceLocator.appInstance()
    // The when has no else, so these two subclasses must cover every case. A task with 5 exercise
    // ids gets the exercises text formatted with 5.
    return when (this) {
        is MissionTask11Data -> context.getString(R.string.mission_task_info_exercises, exerciseIds.size)
        is MissionTask12Data -> context.getString(R.string.mission_task_info_homework)
    }
}
