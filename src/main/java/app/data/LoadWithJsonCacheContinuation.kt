/*
 * Restores a DataViewModel from the json cache only when the saved state marks that one exists. If
 * there is no mark, or the read returns null, it calls load() instead.
 */
package app.data

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import app.data2.DataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 从 Json 缓存恢复 DataViewModel 的数据
internal suspend fun <T> DataViewModel<T>.loadWithJsonCacheContinuation(savedState: SavedStateHandle, cache: DataCache<T>) {
    val hasJsonCache = savedState.get<Bundle>("jsonCache")?.getBoolean("jsonCache") == true
    if (!hasJsonCache) {
        load()
        return
    }

    // The cache read runs on the IO dispatcher.
    val cached = withContext(Dispatchers.IO) {
        cache.readFromCache(true)
    }
    if (cached != null) {
        onDataLoaded(cached)  // 更新 DataViewModel
    } else {
        load()
    }
}
