/*
 * JSON settings that skip unknown keys and write null properties explicitly.
 */
package com.synoza

import kotlinx.serialization.json.JsonBuilder

val JsonConfigurer: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    explicitNulls = true
}
