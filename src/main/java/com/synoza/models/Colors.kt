/*
 * Wraps one main color string that can be serialized and passed through Android Parcels.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Colors(val main: String) : Parcelable {

    /**
     * Named CREATOR so Android's Parcelable lookup finds it; it reads back the single string
     * written by writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<Colors> {
        override fun createFromParcel(parcel: Parcel): Colors {
            return Colors(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Colors?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only main, matching the one read in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(main)
    }
}
