package com.synoza.models.learn.homeworks

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable

/**
 * A homework's status, with the text and colour it is shown with. No caller names a value yet.
 */
@Serializable
enum class HomeworkKind(@StringRes val textRes: Int, @ColorRes val colorRes: Int)
