package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * Being sealed, decoding picks the concrete subclass from the JSON class discriminator.
 */
@Serializable
sealed class DeckExam
