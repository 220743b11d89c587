package app.common

import androidx.lifecycle.SavedStateHandle

class SavedStateProperty<T>(
    private val savedState: SavedStateHandle,
    private val key: String,
    private val defaultValue: T
) {
    /**
     * Falls back to defaultValue whenever savedState.get returns null.
     */
    val value: T
        get() = savedState.get<T>(key) ?: defaultValue
    fun updateValue(value: Int?) {
        savedState[key] = value
    }
}
