/*
 * Callable bound to a HomeworkEditFragment receiver; invoking it runs that fragment's
 * onClickSelectPhoto. The FunctionReference base holds the receiver and the method's name and
 * signature.
 */
package homework.listeners

import com.synoza.ui.homework.HomeworkEditFragment
import kotlin.jvm.internal.FunctionReference

internal class HomeworkSelectPhotoAction(fragment: HomeworkEditFragment) : FunctionReference(
    0, fragment, HomeworkEditFragment::class.java, "onClickSelectPhoto", "onClickSelectPhoto()V", 0
), () -> Any? {
    override fun invoke() {
        (receiver as HomeworkEditFragment).onClickSelectPhoto()
    }
}
