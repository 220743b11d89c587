/*
 * Keeps two JSON caches: news, updated one item at a time by id, and events, replaced as a whole.
 */
package app.data2

import com.synoza.models.Event
import com.synoza.models.News
import kotlinx.serialization.builtins.ListSerializer

/** The news that pushes bring and the events last loaded, kept in the app's cache folder. */
object NewsStore {

    val newsCache by lazy { DataCache("news", ListSerializer(News.serializer())) }

    val eventsCache by lazy { DataCache("events", ListSerializer(Event.serializer())) }

    /** Adds the news, or replaces the one with its id. */
    @Synchronized
    fun save(news: News) {
        // An unreadable news file is deleted and counted as empty, so saving starts a new list.
        val stored = newsCache.readFromCache(true) ?: emptyList()
        // The saved item goes last: saving ids 1, 2, then 1 again leaves the order 2, 1.
        newsCache.writeToCache(stored.filter { it.id != news.id } + news)
    }

    /**
     * Synchronized on the same object as save, so a store and a save never interleave.
     */
    @Synchronized
    fun store(events: List<Event>) = eventsCache.writeToCache(events)
}
