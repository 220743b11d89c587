package com.synoza.models

import kotlinx.serialization.Serializable

/** The data of a test push: the text it shows. */
@Serializable
data class TestNotification(val name: String)
