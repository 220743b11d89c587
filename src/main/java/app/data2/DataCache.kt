/*
 * Persists one serializable value as a JSON file and reads it back, using the app's shared Json
 * instance and its cache folder.
 */
package app.data2

import com.synoza.App
import kotlinx.serialization.KSerializer
import java.io.File

/** One value kept as JSON in a file of the app's cache folder, named after nameSuffix. */
class DataCache<T>(private val nameSuffix: String, private val serializer: KSerializer<T>) {
    /**
     * Built anew on every access from the current cacheDir; no stream stays open between calls.
     */
    private val file: File get() = File(App.ServiceLocator.appInstance().cacheDir, "data_$nameSuffix.json")

    /** Null when nothing is stored; an unreadable file is deleted when deleteUnreadable is set. */
    fun readFromCache(deleteUnreadable: Boolean): T? {
        val file = file
        if (!file.exists()) return null
        // Any read or decode failure returns null, the same as a missing file.
        return try {
            App.ServiceLocator.json().decodeFromString(serializer, file.readText())
        } catch (e: Exception) {
            if (deleteUnreadable) file.delete()
            null
        }
    }

    fun writeToCache(value: T) {
        // Replaces the file's whole content with the new value's JSON; nothing is merged.
        file.writeText(App.ServiceLocator.json().encodeToString(serializer, value))
    }

    fun deleteCacheFile() {
        file.delete()
    }
}
