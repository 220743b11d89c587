/*
 * A single required JSON key, name; equal tags share a name.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Tag(val name: String)
