/*
 * Carries a file's name and url through JSON and, written by hand, through Parcels; writeToParcel
 * and createFromParcel must keep the same order, name then url.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A file stored by the backend: its name and the address to download it from.
 */
@Serializable
data class ApiFileUrl(
    val name: String,
    val url: String
) : Parcelable {

    object Properties {
        object Defaults
    }

    companion object CREATOR : Parcelable.Creator<ApiFileUrl> {
        override fun createFromParcel(parcel: Parcel): ApiFileUrl {
            // Offer calls this directly to read an embedded file at its place in the parcel.
            return ApiFileUrl(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApiFileUrl?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(url)
    }
}
