/*
 * Supplies RandomIntSource with numbers from the calling thread's ThreadLocalRandom, both as a
 * bounded int and as a Random.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.RandomIntSource

/**
 * Источник случайных чисел на базе ThreadLocalRandom.
 */
internal class PlatformRandomSource : RandomIntSource() {
    override fun nextBoundedInt(): Int {
        // Upper bound is exclusive, so results range from 0 to 16.
        return ThreadLocalRandom.current().nextInt(0, 17)
    }

    /**
     * Each read returns the reading thread's own instance, so keep the result on that thread.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
