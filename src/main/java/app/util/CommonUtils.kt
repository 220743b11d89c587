/*
 * Gathers stand-alone helpers. It builds JSON serialization errors that all trim long text through
 * abbreviateAround, and runs precondition checks that throw on null, negative or out-of-order
 * calls. It also formats durations for TaskRunner logs, does sRGB and CIE color math around a
 * shared white point, resumes a coroutine continuation with an optional thread-context swap,
 * builds lazies, supplies a flag value and refreshes CardView padding. Apart from the color
 * tables, which are public mutable arrays, the object keeps no state, so its helpers can be called
 * in any order.
 */
package app.util

import android.graphics.Color
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import com.google.android.gms.internal.measurement.x8
import coroutines.DispatchedContinuation
import coroutines.prepareUndispatched
import internals.DispatchedTask
import internals.UNDEFINED
import internals.restoreThreadContext
import internals.updateThreadContext
import kotlinx.serialization.SerializationException as JsonDecodingException
import kotlinx.serialization.SerializationException as JsonEncodingException
import kotlinx.serialization.descriptors.SerialDescriptor
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import kotlin.coroutines.Continuation
import measurement.FlagValueSupplier
import measurement.MeasurementFlags
import kotlin.math.pow

object CommonUtils : FlagValueSupplier {

    /**
     * Builds the error for a NaN or infinite number met while decoding. The key goes into the
     * text, and the offset of -1 keeps decodingError from adding its "at offset" prefix.
     * abbreviateAround with -1 keeps only the last 60 characters of an output of 200 or more
     * characters.
     */
    fun specialFloatDecodingError(value: Number, key: String, output: String): JsonDecodingException =
        decodingError(
            "Unexpected special floating-point value $value with key $key. By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: " +
                    abbreviateAround(output, -1),
            -1
        )

    /**
     * Encoding counterpart: it has no key and no offset, and only the trimmed output tail is
     * appended.
     */
    fun specialFloatEncodingError(value: Number, output: String): JsonEncodingException =
        JsonEncodingException(
            "Unexpected special floating-point value $value. By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: " +
                    abbreviateAround(output, -1)
        )

    /**
     * Appends an excerpt of the input centred on offset, and decodingError then adds the offset
     * prefix. For example, offset 100 in a 500-character input shows characters 70 to 129 framed
     * by ".....".
     */
    fun jsonDecodingError(offset: Int, message: String, input: String): JsonDecodingException =
        decodingError("$message\nJSON input: ${abbreviateAround(input, offset)}", offset)

    /**
     * A negative offset means no known position, so the message is kept as is; offset 0 still gets
     * the prefix.
     */
    fun decodingError(message: String, offset: Int): JsonDecodingException =
        JsonDecodingException(
            if (offset >= 0) {
                "Unexpected JSON token at offset $offset: $message"
            } else {
                message
            }
        )


    /**
     * Names the descriptor's serial name and kind so the message shows why the map key was
     * rejected.
     */
    fun invalidMapKeyError(descriptor: SerialDescriptor): JsonEncodingException {
        return JsonEncodingException(
            "Value of type '${descriptor.serialName}' can't be used in JSON as a key in the map. " +
                    "It should have either primitive or enum kind, " +
                    "but its kind is '${descriptor.kind}'.\n" +
                    "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
        )
    }


    /**
     * Left-justifies the message in 22 columns so task names line up in fine-level logs; longer
     * messages push the name right instead of being cut.
     */
    fun logMessage(task: Task, queue: TaskQueue, message: String) {
        TaskRunner.logger.fine("$queue ${String.format("%-22s", message)}: ${task.name}")
    }

    /**
     * The key is checked first, so when both are null the message names the key.
     */
    fun checkNotNullEntry(key: Any?, value: Any?) {
        when {
            key == null -> throw NullPointerException("null key in entry: null=$value")
            value == null -> throw NullPointerException("null value in entry: $key=null")
        }
    }

    /**
     * Zero passes; only strictly negative counts throw.
     */
    fun checkNonNegative(name: String, count: Int) {
        if (count < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $count")
        }
    }

    /**
     * Guards an iterator's remove(): a false flag throws IllegalStateException with the message
     * below.
     */
    fun checkRemoveCalled(canRemove: Boolean) {
        if (!canRemove) {
            throw IllegalStateException("no calls to next() since the last call to remove()")
        }
    }

    // Formats a duration given in nanoseconds, right-aligned to six characters.
    fun formatDuration(ns: Long): String {
        // Each branch adds half a unit before dividing, so it rounds half away from zero; negative
        // values subtract the half instead. The thresholds sit at 999.5 of the smaller unit, so
        // rounding never prints 1000 µs or 1000 ms. For example, 999_499 ns gives "999 µs",
        // 999_500 ns gives "1 ms", and 1_500_000 ns gives "2 ms".
        val duration = when {
            ns <= -999500000 -> "${(ns - 500000000) / 1000000000} s "
            ns <= -999500 -> "${(ns - 500000) / 1000000} ms"
            ns <= 0L -> "${(ns - 500) / 1000} \u00b5s"
            ns < 999500 -> "${(ns + 500) / 1000} \u00b5s"
            ns < 999500000 -> "${(ns + 500000) / 1000000} ms"
            else -> "${(ns + 500000000) / 1000000000} s "
        }
        // Seconds carry a trailing space so every unit is two characters wide; %6s left-pads short
        // results, turning "2 ms" into "  2 ms", but never cuts longer ones.
        return String.format("%6s", duration)
    }


    val bradfordMatrix = arrayOf(
        floatArrayOf(0.401288f, 0.650173f, -0.051461f),
        floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
        floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
    )

    val bradfordInverse = arrayOf(
        floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
        floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
        floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
    )

    /**
     * Reference white that labToColor scales its ratios by; with Y at 100 the result is on the 0
     * to 100 XYZ scale that ColorUtils.XYZToColor takes.
     */
    val whitePoint = floatArrayOf(95.047f, 100.000f, 108.883f)

    /**
     * The middle row holds the sRGB luminance weights, which sum to 1, so it maps linear RGB to Y.
     */
    val rgbToXyzMatrix = arrayOf(
        floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
        floatArrayOf(0.2126f, 0.7152f, 0.0722f),
        floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
    )


    // Converts an L* lightness value to the matching neutral gray color.
    fun labToColor(l: Float): Int {
        // The extremes return early: below 1 gives black and above 99 gives white, with no XYZ
        // math.
        if (l < 1.0f) return Color.BLACK
        if (l > 99.0f) return Color.WHITE

        // Inverts L* = 116·f − 16 to recover f.
        val fy = (l + 16.0f) / 116.0f
        val cube = fy * fy * fy

        // Above L* 8 the cube form applies, and below it the linear segment. L* 50 gives fy 0.569
        // and yr 0.1842, while L* 4 gives yr = 4 / 903.3 ≈ 0.0044.
        val yr = if (l > 8.0f) fy * fy * fy else l / 903.2963f
        // X and Z take the same ratio as Y, so the color comes out neutral. The cube threshold
        // 0.008856 matches the L* 8 cut, because fy·116 − 16 is just L*.
        val xr = if (cube > 0.008856452f) cube else (fy * 116.0f - 16.0f) / 903.2963f
        val zr = if (cube > 0.008856452f) cube else (fy * 116.0f - 16.0f) / 903.2963f

        // Scaling by the white point gives X 17.51, Y 18.42 and Z 20.06 for L* 50, a mid gray.
        val x = xr * whitePoint[0]
        val y = yr * whitePoint[1]
        val z = zr * whitePoint[2]

        return ColorUtils.XYZToColor(x.toDouble(), y.toDouble(), z.toDouble())
    }

    fun midGreyLuminance(): Float {
        // Y for L* 50 on the 0 to 100 scale: (66/116)³ ≈ 0.1842, times 100 gives about 18.42,
        // which matches labToColor's Y for the same lightness.
        return ((50.0f + 16.0) / 116.0).pow(3.0).toFloat() * 100.0f
    }

    /**
     * Takes an sRGB channel from 0 to 255 and returns its linear value on 0 to 100; inputs are not
     * clamped.
     */
    fun channelToLuminance(channel: Int): Float {
        val linearChannel = channel / 255.0f
        // Small values use the linear segment (10 gives 0.30), and larger ones use the 2.4 power
        // curve (128 gives about 21.6).
        val gammaChannel =
            if (linearChannel <= 0.04045f) linearChannel / 12.92f else (((linearChannel + 0.055f) / 1.055f).toDouble()
                .pow(2.4f.toDouble())
                .toFloat())
        return gammaChannel * 100.0f
    }

    fun abbreviateAround(msg: String, index: Int): String {
        // Only messages of 200 or more characters are cut, so short inputs keep their full
        // context.
        if (msg.length < 200) return msg
        // An index of -1 means no position: the result keeps the last 60 characters followed by
        // ".....".
        if (index == -1) {
            val start = msg.length - 60
            return if (start <= 0) {
                msg
            } else {
                msg.substring(start) + "....."
            }
        }
        // Otherwise the result is a 60-character window centred on index, with "....." marking
        // each cut side. Index 10 gives msg[0, 40) plus a trailing ".....", because from is
        // negative.
        val from = index - 30
        val to = index + 30
        val prefix = if (from <= 0) "" else "....."
        val postfix = if (to >= msg.length) "" else "....."
        return prefix + msg.substring(from.coerceAtLeast(0), to.coerceAtMost(msg.length)) + postfix
    }

    // Resumes the delegate with the task's outcome; when useMode is set, it is resumed
    // inside the delegate's own thread context, which is restored afterwards.
    fun resumeWith(
        task: DispatchedTask<*>,
        delegate: Continuation<Any?>,
        useMode: Boolean,
    ) {
        // The state is taken once, and that same state feeds both the exception check and the
        // success value.
        val state = task.takeState()
        val exception = task.getExceptionalResult(state)
        // A non-null exceptional result wins; only otherwise is the successful result extracted.
        val value: Result<Any?> = if (exception != null) Result.failure(exception) else Result.success(task.getSuccessfulResult(state))
        // When useMode is true, the delegate argument is not used and the target is the
        // DispatchedContinuation's own delegate. The cast throws ClassCastException if task is any
        // other DispatchedTask.
        if (useMode) {
            // Here the DispatchedContinuation is the task (a DispatchedTask), not a Continuation.
            val dispatched = task as DispatchedContinuation<Any?>
            val continuation = dispatched.delegate
            val context = continuation.context
            // When threadState is UNDEFINED, no undispatched completion is prepared, so the
            // finally block always restores the context.
            val threadState = updateThreadContext(context, null)
            val undispatchedCompletion =
                if (threadState !== UNDEFINED) prepareUndispatched(continuation, context, threadState) else null
            try {
                dispatched.delegate.resumeWith(value)
            } finally {
                // Runs in finally so the thread context is restored even when resumeWith throws. It is
                // skipped only when the completion exists and clearAndCheckThreadLocal() is false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearAndCheckThreadLocal()) {
                    restoreThreadContext(context, threadState)
                }
            }
        } else {
            delegate.resumeWith(value)
        }
    }


    /**
     * Declared Nothing, so reader.fail never returns normally here.
     */
    fun failOnSpecialFloat(reader: json.JsonReader, value: Number): Nothing {
        // The error points at the reader's current position.
        reader.fail(
            "Unexpected special floating-point value $value. By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'",
            reader.position
        )
    }

    /**
     * Returns a lazy with the same mode as the one given, chosen by ordinal; an ordinal past 2
     * throws NoWhenBranchMatchedException.
     */
    fun <T> createLazy(
        mode: LazyThreadSafetyMode,
        initializer: () -> T,
    ): Lazy<T> {
        // The mapping depends on the declaration order of LazyThreadSafetyMode, so reordering its entries
        // changes which lazy is built.
        return when (mode.ordinal) {
            0 -> lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
            1 -> lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
            2 -> lazy(LazyThreadSafetyMode.NONE, initializer)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * MeasurementFlags.instance is accessed and its value dropped before the call whose result is
     * returned.
     */
    override fun get(): Any? {
        MeasurementFlags.instance
        return x8.x.a().c()
    }


    /**
     * The elevation is set before the padding is re-applied, because the padding pass reads the
     * new elevation to size the shadow inset.
     */
    fun updateCardBackground(cardView: CardView, elevation: Float) {
        // CardView's setter rebuilds and invalidates its background drawable only when the
        // padding it gives (or the compat padding or corner overlap setting) changed.
        cardView.maxCardElevation = elevation
        updateCardPadding(cardView)
    }

    fun updateCardPadding(cardView: CardView) {
        // Setting the content padding makes CardView recompute its shadow padding: all zero
        // without compat padding, else the shadow size, grown by the corner inset when
        // preventCornerOverlap is set, rounded up.
        cardView.setContentPadding(
            cardView.contentPaddingLeft, cardView.contentPaddingTop,
            cardView.contentPaddingRight, cardView.contentPaddingBottom
        )
    }

}
