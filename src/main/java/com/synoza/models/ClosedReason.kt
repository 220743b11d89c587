/*
 * Encoded in JSON by constant name: NONE or ACCESSCONTROL.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
enum class ClosedReason {
    NONE,
    ACCESSCONTROL
}
