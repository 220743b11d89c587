package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * Being sealed, decoding picks the concrete subclass from the JSON class discriminator.
 */
@Serializable
sealed class DeckExam {
    /** The exam's questions answered and in all, shown as current/total. */
    abstract val current: Int
    abstract val total: Int
}
