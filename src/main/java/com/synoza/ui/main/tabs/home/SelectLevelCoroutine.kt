/*
 * Marks one level as selected. Every level is copied with its selected flag true only where the
 * ids match, and that copy is stored in the shared Ref and in model.selectedId. The branches for
 * that id are then picked out, and the rebuilt data goes to model.updateData.
 */
package com.synoza.ui.main.tabs.home

import com.synoza.models.Level
import com.synoza.models.branchesTree.Branch
import kotlin.jvm.internal.Ref

internal class SelectLevelCoroutine(
    private val model: HomeViewModel,
    private val data: HomeViewModel.Data,
    private val level: Level,
    private val selectedRef: Ref.ObjectRef<Level>,
) {
    suspend operator fun invoke() {
        val levels = data.levels.map {
            if (it.id == level.id) {
                Level.withSelected(it, true).also {
                    selectedRef.element = it
                    model.selectedId.value = it.id
                }
            } else {
                Level.withSelected(it, false)
            }
        }
        val branches = arrayListOf<Branch>().apply {
            data.branches.forEach {
                // This reads the selectedId set inside the map above, so the levels must be mapped
                // first.
                if (it.levelId == model.selectedId.value) {
                    add(it)
                }
            }
        }
        val newData = data.copy(
            levels = levels,
            selectedLevel = selectedRef.element,
            levelBranches = branches,
        )
        model.updateData(newData)
    }
}
