/*
 * Callable bound to a HomeworkEditFragment receiver; invoking it runs that fragment's
 * onClickTakePhoto. The FunctionReference base holds the receiver and the method signature.
 */
package homework.listeners

import com.synoza.ui.homework.HomeworkEditFragment
import kotlin.jvm.internal.FunctionReference

internal class HomeworkTakePhotoAction(fragment: HomeworkEditFragment) : FunctionReference(
    0, fragment, HomeworkEditFragment::class.java, "onClickTakePhoto", "onClickTakePhoto()V", 0
), () -> Any? {
    override fun invoke() {
        (receiver as HomeworkEditFragment).onClickTakePhoto()
    }
}
