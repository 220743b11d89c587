/*
 * Encoded in JSON by constant name; only CHANGE_TAB decodes.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
enum class RewardAction {
    CHANGE_TAB
}
