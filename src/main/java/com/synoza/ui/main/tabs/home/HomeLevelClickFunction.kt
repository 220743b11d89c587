/*
 * Handles a tap on a level in the home tab. It reads the model's current data and, unless that
 * level is already selected, launches SelectLevelCoroutine in the view model's scope to rebuild
 * the selection.
 */
package com.synoza.ui.main.tabs.home

import androidx.lifecycle.viewModelScope
import com.synoza.models.Level
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class HomeLevelClickFunction(
    private val receiver: HomeTabFragment,
) : (Level) -> Unit {
    override fun invoke(level: Level) {
        with(receiver.model) clicked@{
            // With no data loaded yet there is nothing to select from, so the tap is dropped.
            val data = dataFlow.value ?: return@clicked
            // Each click gets a new empty holder, which SelectLevelCoroutine fills with the
            // selected copy of the level.
            with(Ref.ObjectRef<Level>()) changeLevel@{
                // Clicking the level that is already selected changes nothing
                if (level.id == selectedId.value) return@changeLevel
                viewModelScope.launch {
                    SelectLevelCoroutine(
                        model = this@clicked,
                        data = data,
                        level = level,
                        selectedRef = this@changeLevel,
                    )()
                }
            }
        }
    }
}
