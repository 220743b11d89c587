/*
 * Serializable payment record carrying price, currency, type, status and numeric dates; untilDate
 * defaults to null when absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Payment(
    val id: Int,
    val createdAt: Long,
    val name: String,
    val type: PaymentType,
    val typeId: Int,
    val currency: String,
    val price: Float,
    val untilDate: Long? = null,
    val status: PaymentStatus,
    val statusDate: Long,
)
