/*
 * Callable bound to a HomeworkEditFragment that opens the fragment's file picker for any MIME
 * type. When no app can handle the request, it shows a long snackbar and records the exception.
 */
package homework.listeners

import android.content.ActivityNotFoundException
import com.google.android.material.snackbar.Snackbar
import extensions.showSnackbarMessage
import com.synoza.App
import com.synoza.ui.homework.HomeworkEditFragment
import com.studyless.R
import kotlin.jvm.internal.FunctionReference

internal class HomeworkSelectFileFunction(fragment: HomeworkEditFragment) : FunctionReference(
    0, fragment, HomeworkEditFragment::class.java, "onClickSelectFile", "onClickSelectFile()V", 0
), () -> Any? {
    override fun invoke() {
        val fragment = receiver as HomeworkEditFragment
        try {
            fragment.selectFileLauncher.launch(arrayOf("*/*"))
        } catch (e: Exception) {
            // Only a missing picker app is reported; other failures are ignored
            if (e is ActivityNotFoundException) {
                fragment.showSnackbarMessage(R.string.common_gallery_app_not_found, Snackbar.LENGTH_LONG)
                // The exception is logged through the crashlytics service as well as shown to the
                // user.
                App.ServiceLocator.crashlytics().recordException(e)
            }
        }
    }
}
