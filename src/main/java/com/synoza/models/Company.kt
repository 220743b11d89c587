package com.synoza.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be absent from the JSON; all others are required, or decoding
 * fails.
 */
@Parcelize
@Serializable
data class Company(
    val id: Int,
    val name: String,
    val logo: ApiFileUrl,
    val website: String,
    val email: String,
    val phone: String,
    val colors: Colors? = null,
    val communicationLink: String? = null,
    val description: String,
    val isTimeToBlock: Boolean? = null,
    val font: String? = null,
    val showSubjectsAsList: Boolean
) : Parcelable
