/*
 * Serializable response pairing a word with its learn deck and optional rewards.
 */
package com.synoza.api.responses

import com.synoza.models.Rewards
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.Word
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * random is transient, so it is never serialized, and each new instance, decoded ones included,
 * gets a fresh Random.nextInt(); equal content then usually compares unequal.
 */
@Serializable
data class WordResponse(
    val word: Word,
    val deck: LearnDeck,
    val rewards: Rewards? = null,
    @Transient
    val random: Int =
        Random.nextInt(),
)
