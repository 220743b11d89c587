/*
 * Encoded in JSON by constant name; any other name fails decoding.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * What a payment is for: a paid event or a subject (typeId is its id).
 */
@Serializable
enum class PaymentType {
    EVENT,
    SUBJECT
}
