/*
 * Pairs a company with its subject trees as one deserialized payload.
 */
package com.synoza.api.responses

import com.synoza.models.Company
import com.synoza.models.subjects.SubjectTree
import kotlinx.serialization.Serializable

@Serializable
data class CompanyResponse(
    val company: Company,
    val subjects: List<SubjectTree>
)
