package util.random

import java.io.Serializable

import platform.SdkVersion
import app.random.PlatformRandomSource

/**
 * Base class for sources of random numbers.
 */
public abstract class RandomSource {
    public abstract fun nextInt(): Int

    /** Returns a uniformly distributed value in [0, 17). */
    public open fun nextBoundedInt(): Int {
        var bits: Int
        var value: Int
        // Values from the incomplete last block are rejected so the result stays uniform.
        do {
            // ushr 1 clears the sign bit, so bits is in [0, Int.MAX_VALUE] and the remainder is
            // never negative.
            bits = nextInt() ushr 1
            // bits - value is the start of the block of 17 holding bits; adding 16 overflows
            // negative only inside the last, incomplete block.
            value = bits % 17
        } while (bits - value + 16 < 0)
        return value
    }

    public companion object {
        public val Default: RandomSource = SerializedRandom()

        /**
         * A null version also selects PlatformRandomSource; only a known version below 34 uses the
         * thread-local source.
         */
        private val IMPLEMENTATION: RandomIntSource = if (SdkVersion.Holder.value?.let { it >= 34 } != false) {
            PlatformRandomSource()
        } else {
            ThreadLocalRandomSource()
        }
    }

    // Serialization support for default Random
    private class SerializedRandom : RandomSource(), Serializable {
        override fun nextInt(): Int = IMPLEMENTATION.nextInt()

        override fun nextBoundedInt(): Int = IMPLEMENTATION.nextBoundedInt()
    }
}
