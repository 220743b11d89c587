package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * No caller reads a field of the theory part yet.
 */
@Serializable
class DeckTheory
