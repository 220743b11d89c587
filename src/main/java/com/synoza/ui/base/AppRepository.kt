/*
 * Holds app-wide state in one shared instance, appRepository; userInfo always has a value,
 * starting with overlays disabled.
 */
package com.synoza.ui.base

import app.common.SingleEvent
import app.common.SingleThrowableEvent
import com.synoza.models.LargeReward
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the whole app tells its screens: the user's settings, API calls' states and large rewards.
 * An event stays for new collectors until its consumer clears it.
 */
class AppRepository {

    data class Settings(val overlayEnabled: Boolean = false)

    data class Info(val settings: Settings = Settings())

    val userInfo = MutableStateFlow(Info())

    /**
     * replay = 1 keeps only the latest event; a newer one replaces it for late collectors.
     */
    val errors = MutableSharedFlow<SingleThrowableEvent>(replay = 1)

    val largeRewards = MutableSharedFlow<SingleEvent<LargeReward>>(replay = 1)
}

val appRepository = AppRepository()
