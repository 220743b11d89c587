/*
 * Holds a subject's id, name, description and optional price, purchase state, language,
 * illustration and offers, and flattens them into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same markers,
 * because a Parcel has no field names. Each nullable non-string field is preceded by an int flag,
 * 0 for null and 1 for present. Nested ApiFileUrl and Offer values are written and read through
 * their own parcel code.
 */
package com.synoza.models.subjects

import android.os.Parcel
import android.os.Parcelable

import com.synoza.models.ApiFileUrl

import kotlinx.serialization.Serializable

@Serializable
data class SubjectTree(
    val id: Int,
    val name: String,
    val description: String,
    val price: Float? = null,
    val purchased: Boolean? = null,
    val lang: String? = null,
    val illustrationImage: ApiFileUrl? = null,
    val illustrationImageUrl: String? = null,
    val offers: List<Offer>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(description)
        // Flag first, then the value: a price of 9.5 writes 1 then 9.5, and null writes only 0.
        if (price == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(price)
        }
        if (purchased == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // Two ints for a non-null Boolean: false writes 1 then 0, and null writes just 0.
            dest.writeInt(if (purchased) 1 else 0)
        }
        dest.writeString(lang)
        if (illustrationImage == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            illustrationImage.writeToParcel(dest, flags)
        }
        dest.writeString(illustrationImageUrl)
        // An empty list writes 1 then 0, so it comes back as an empty list and not as null.
        if (offers == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(offers.size)
            offers.forEach { offer ->
                offer.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubjectTree> {
            override fun createFromParcel(source: Parcel): SubjectTree {
                val id = source.readInt()
                // The writer always writes non-null strings here, so the read is asserted
                // non-null.
                val name = source.readString()!!
                val description = source.readString()!!
                val price = if (source.readInt() == 0) null else source.readFloat()
                // The inner int maps to true if it is non-zero and false if it is zero.
                val purchased = if (source.readInt() == 0) null else source.readInt() != 0
                val lang = source.readString()
                val illustrationImage = if (source.readInt() == 0) null
                else ApiFileUrl.CREATOR.createFromParcel(source)
                val illustrationImageUrl = source.readString()
                // Reads the size and then that many Offer entries, in the order they were written.
                val offers = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<Offer>(size).also { offers ->
                        repeat(size) {
                            offers.add(Offer.CREATOR.createFromParcel(source))
                        }
                    }
                }
                return SubjectTree(
                    id, name, description, price, purchased, lang, illustrationImage,
                    illustrationImageUrl, offers
                )
            }

            // Returns a Parcelable array of the requested size with every slot null.
            override fun newArray(size: Int): Array<SubjectTree?> = arrayOfNulls(size)
        }
    }
}
