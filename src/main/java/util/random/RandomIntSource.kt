/*
 * Adapts a java.util.Random to RandomSource by forwarding nextInt to it.
 */
package util.random

import java.util.Random

internal abstract class RandomIntSource : RandomSource() {
    abstract val random: Random

    override fun nextInt(): Int {
        return random.nextInt()
    }
}
