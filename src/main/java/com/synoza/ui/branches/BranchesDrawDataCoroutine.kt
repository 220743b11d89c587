/*
 * Runs showTargets only when the BRANCHES_SCREEN flag's isShown is false.
 */
package com.synoza.ui.branches

import app.branches.showTargets
import garbetor.SharedPrefsProvider.GarbeTorFlag

suspend fun BranchesTreeFragment.drawDataCoroutine() {
    if (!GarbeTorFlag.BRANCHES_SCREEN.isShown) {
        showTargets()
    }
}
