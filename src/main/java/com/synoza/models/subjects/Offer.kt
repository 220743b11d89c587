/*
 * An offer to buy, decoded from JSON and written to Parcels by hand. CREATOR reads the fields in
 * the exact order writeToParcel writes them: id, price, oldPrice, currencyCode, name, description,
 * image, purchased.
 */
package com.synoza.models.subjects

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Offer(
    val id: Int,
    val price: Float? = null,
    val oldPrice: Float? = null,
    val currencyCode: String? = null,
    val name: String,
    val description: String,
    val illustrationImage: ApiFileUrl,
    var purchased: Boolean? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Each nullable field gets a leading int, 0 for null and 1 for present, as in SubjectTree.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // Flag, then value: price 9.5 writes 1 then 9.5, while null writes only 0. The reader
        // reads a float only after a non-zero flag.
        if (price == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(price)
        }
        if (oldPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(oldPrice)
        }
        // writeString accepts null and readString returns it, so currencyCode needs no flag.
        dest.writeString(currencyCode)
        dest.writeString(name)
        dest.writeString(description)
        illustrationImage.writeToParcel(dest, flags)
        // Three states in one int: null is -1, false is 0, true is 1; the reader takes any other
        // value as true.
        dest.writeInt(when (purchased) { null -> -1; false -> 0; true -> 1 })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Offer> {
            override fun createFromParcel(source: Parcel): Offer = Offer(
                source.readInt(),
                if (source.readInt() == 0) null else source.readFloat(),
                if (source.readInt() == 0) null else source.readFloat(),
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                ApiFileUrl.CREATOR.createFromParcel(source),
                when (source.readInt()) { -1 -> null; 0 -> false; else -> true }
            )

            override fun newArray(size: Int): Array<Offer?> = arrayOfNulls(size)
        }
    }
}
