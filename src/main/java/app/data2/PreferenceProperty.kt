/*
 * Wraps one SharedPreferences entry as a typed value mirrored in a StateFlow. Subclasses supply
 * read and write for their type. The base class reads the entry on first access to flow or value.
 * setValue then updates the stored entry and the flow together, so observers need not read
 * preferences again.
 */
package app.data2

import androidx.core.content.edit
import com.synoza.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer

/**
 * A value kept in AppPrefs.prefs under key, read once and then served from memory; flow
 * emits each value set.
 */
sealed class PreferenceProperty<T : Any>(private val key: String) {
    /**
     * Lazy, so read first runs on use rather than in the base constructor, where the subclass
     * fields it uses (serializer, default) would not yet be set.
     */
    private val state by lazy { MutableStateFlow(read(key)) }

    val flow: StateFlow<T?> get() = state

    val value: T? get() = state.value

    open fun setValue(value: T?) {
        // The edit is applied in the background, while the flow changes at once; null removes the
        // key instead of writing it.
        AppPrefs.prefs.edit { if (value == null) remove(key) else write(this, key, value) }
        // Setting a value equal to the current one emits nothing, as StateFlow drops equal values.
        state.value = value
    }

    protected abstract fun read(key: String): T?

    protected abstract fun write(editor: android.content.SharedPreferences.Editor, key: String, value: T)

    /** Stored as its JSON, under the serial name of its class. */
    open class SerializedPreference<T : Any>(private val serializer: KSerializer<T>) :
        PreferenceProperty<T>(serializer.descriptor.serialName) {
        // A stored string that no longer decodes reads as null rather than throwing.
        override fun read(key: String): T? = AppPrefs.prefs.getString(key, null)?.let {
            runCatching { App.ServiceLocator.json().decodeFromString(serializer, it) }.getOrNull()
        }

        override fun write(editor: android.content.SharedPreferences.Editor, key: String, value: T) {
            editor.putString(key, App.ServiceLocator.json().encodeToString(serializer, value))
        }
    }

    /**
     * Uses the "space_translation" key unless another is given.
     */
    class FloatPreference(private val default: Float, key: String = "space_translation") : PreferenceProperty<Float>(key) {
        /**
         * An absent key reads as default, so the first value is never null.
         */
        override fun read(key: String): Float = AppPrefs.prefs.getFloat(key, default)

        override fun write(editor: android.content.SharedPreferences.Editor, key: String, value: Float) {
            editor.putFloat(key, value)
        }
    }
}
