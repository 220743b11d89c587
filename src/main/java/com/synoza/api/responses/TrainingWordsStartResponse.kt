package com.synoza.api.responses

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of this response yet.
 */
@Serializable
class TrainingWordsStartResponse
