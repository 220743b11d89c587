/*
 * Holds one company's profile and branding settings, decodable with kotlinx.serialization and
 * passable between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order, handing logo and colors to their own parcel code, and CREATOR reads them back in
 * that same order to rebuild the object.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Company(
    val id: Int,
    val name: String,
    val logo: ApiFileUrl,
    val website: String,
    val email: String,
    val phone: String,
    val colors: Colors? = null,
    val communicationLink: String? = null,
    val description: String,
    val isTimeToBlock: Boolean? = null,
    val font: String? = null,
    val showSubjectsAsList: Boolean,
    val filterMode: Int? = null
) : Parcelable {
    /**
     * Zero declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Order must match createFromParcel. Nullable non-string fields get a leading int, 0 for null
     * and 1 for present.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        logo.writeToParcel(out, flags)
        out.writeString(website)
        out.writeString(email)
        out.writeString(phone)
        if (colors == null) out.writeInt(0)
        else {
            out.writeInt(1)
            colors.writeToParcel(out, flags)
        }
        // writeString accepts null, so nullable strings need no presence flag.
        out.writeString(communicationLink)
        out.writeString(description)
        // Three states: -1 for null, 0 for false, 1 for true; the reader treats any other nonzero
        // value as true.
        out.writeInt(if (isTimeToBlock == null) -1 else if (isTimeToBlock) 1 else 0)
        out.writeString(font)
        out.writeInt(if (showSubjectsAsList) 1 else 0)
        // Null is written as -1, and the reader turns -1 back into null.
        out.writeInt(filterMode ?: -1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Company> {
            // Required strings are read with !!, so reading a null for any of them throws.
            override fun createFromParcel(parcel: Parcel): Company = Company(
                parcel.readInt(),
                parcel.readString()!!,
                ApiFileUrl.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Colors.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()!!,
                when (parcel.readInt()) { -1 -> null; 0 -> false; else -> true },
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt().takeIf { it != -1 }
            )

            override fun newArray(size: Int): Array<Company?> = arrayOfNulls(size)
        }
    }
}
