/*
 * Request body naming the subject to switch to, serialized with kotlinx.serialization.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class ChangeSubjectRequest(val subjectId: Int)
