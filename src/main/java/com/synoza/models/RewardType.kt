/*
 * Encoded in JSON by constant name; only LEARN_BRANCH decodes.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
enum class RewardType {
    LEARN_BRANCH
}
