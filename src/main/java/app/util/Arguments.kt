package app.util

import android.os.Bundle

/** The value stored under key in arguments (null when absent), as T. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> getArgument(key: String, arguments: Bundle?): T = arguments?.get(key) as T
