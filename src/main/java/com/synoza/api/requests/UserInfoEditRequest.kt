package com.synoza.api.requests

import com.synoza.models.FieldsToBePublic
import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

/**
 * Only the non-null fields are changed.
 */
@Serializable
data class UserInfoEditRequest(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val password: String? = null,
    /** The current password, which a password change must name. */
    val oldPassword: String? = null,
    val social: String? = null,
    val aboutMe: String? = null,
    val file: UploadApiFile? = null,
    val fieldsToBePublic: FieldsToBePublic? = null
)
