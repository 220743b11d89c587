/*
 * Zero-argument callback that asks the bound fragment to request the audio permission through
 * requestRecordAudio.
 */
package homework.listeners

import com.synoza.ui.homework.HomeworkEditFragment
import kotlin.jvm.internal.Lambda

internal class RecordRationaleAction(private val fragment: HomeworkEditFragment) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.requestRecordAudio()
    }
}
