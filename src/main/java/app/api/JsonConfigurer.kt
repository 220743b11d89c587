package app.api

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

/**
 * Builder block passed to `Json { ... }`: switches on two options and installs the given module.
 */
internal class JsonConfigurer(
    module: SerializersModule
) : (JsonBuilder) -> Unit {

    private val module: SerializersModule = module

    /**
     * This only assigns three builder fields, so running it twice on one builder gives the same
     * result.
     */
    override fun invoke(jsonBuilder: JsonBuilder) = with(jsonBuilder) {
        ignoreUnknownKeys = true
        explicitNulls = true
        serializersModule = module
    }
}
