package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * No caller names a value yet.
 */
@Serializable
enum class PaymentType
