package json

import app.util.CommonUtils

/** A JSON reader over [input]; [position] is its current position. */
class JsonReader(val input: String, var position: Int = 0) {

    /** Fails the read with the message at the position, showing the input around it. */
    fun fail(message: String, position: Int): Nothing = throw CommonUtils.jsonDecodingError(position, message, input)
}
