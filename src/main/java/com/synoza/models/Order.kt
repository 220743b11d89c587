/*
 * Serializable pairing of a product identifier with its purchase token.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val productId: String,
    val purchaseToken: String,
)
