package app.common

import androidx.lifecycle.m0_2

class SavedStateProperty<T>(
    private val savedState: m0_2,
    private val key: String,
    private val defaultValue: T
) {
    /**
     * Falls back to defaultValue whenever savedState.b returns null.
     */
    val value: T
        get() = savedState.b(key) ?: defaultValue
    fun updateValue(value: Int?) {
        savedState.c(value, key)
    }
}
