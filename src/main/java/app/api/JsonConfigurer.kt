package app.api

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

/**
 * Builder block passed to `Json { ... }`: switches on two options and installs the given module.
 */
internal class JsonConfigurer(
    fm: SerializersModule
) : (JsonBuilder) -> Unit {

    private val fm: SerializersModule = fm

    /**
     * This only assigns three builder fields, so running it twice on one builder gives the same
     * result.
     */
    override fun invoke(jsonBuilder: JsonBuilder) = with(jsonBuilder) {
        ignoreUnknownKeys = true
        explicitNulls = true
        serializersModule = fm
    }
}
