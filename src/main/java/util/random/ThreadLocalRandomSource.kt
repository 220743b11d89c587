/*
 * Gives each thread its own java.util.Random, created on that thread's first access.
 */
package util.random

import java.util.Random

internal class ThreadLocalRandomSource : RandomIntSource() {
    override val random: Random
        get() = randomHolder.get()

    private val randomHolder = object : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }
}
