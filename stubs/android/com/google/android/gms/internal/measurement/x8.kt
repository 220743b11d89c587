package com.google.android.gms.internal.measurement

/**
 * Stands in for a Google Play services measurement flag class under this program's build name
 * (x8), which no registry serves: x is its one instance, a() its flags, c() the flag's value. The
 * real value comes from the server's measurement config, which this build has none of: off.
 */
class x8 private constructor() {
    fun a(): x8 = this

    fun c(): Boolean = false

    companion object {
        @JvmField
        val x = x8()
    }
}
