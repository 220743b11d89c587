package nf

import app.util.CommonUtils

/** A JSON reader over [input]; [b] is its current position. */
class g_2(val input: String, var b: Int = 0) {

    /** Fails the read with the message at the position, showing the input around it. */
    fun k(message: String, position: Int): Nothing = throw CommonUtils.jsonDecodingError(position, message, input)
}
