package app.data2

import androidx.core.content.edit
import com.synoza.App
import com.synoza.models.Event
import com.synoza.models.News
import kotlinx.serialization.builtins.ListSerializer

/**
 * Keeps what the app last received in its preferences: the events list as loaded, and each news
 * item as it arrives (a newer item with the same id replaces the older one).
 */
object NewsStore {

    fun store(events: List<Event>) = AppPrefs.prefs.edit {
        putString("stored_events", App.ServiceLocator.json().encodeToString(ListSerializer(Event.serializer()), events))
    }

    fun save(news: News) {
        val serializer = ListSerializer(News.serializer())
        val stored = AppPrefs.prefs.getString("stored_news", null)
            ?.let { App.ServiceLocator.json().decodeFromString(serializer, it) } ?: emptyList()
        AppPrefs.prefs.edit {
            putString("stored_news", App.ServiceLocator.json().encodeToString(serializer, stored.filter { it.id != news.id } + news))
        }
    }
}
