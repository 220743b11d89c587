/*
 * Encoded in JSON by constant name; any other name fails decoding.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * Where a payment stands: waiting to be paid, or paid.
 */
@Serializable
enum class PaymentStatus {
    PENDING,
    PAID
}
