package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.a_2

/**
 * Источник случайных чисел на базе ThreadLocalRandom.
 */
class RandomSource : a_2() {
    override fun b(): Int {
        // Upper bound is exclusive, so results range from 0 to 16.
        return ThreadLocalRandom.current().nextInt(0, 17)
    }

    override fun c(): Random {
        return ThreadLocalRandom.current()
    }
}
