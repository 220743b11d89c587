/*
 * Holds a company's colors, logo and optional font, both serializable and Parcelable; the nested
 * Colors and ApiFileUrl are written inline and read back through their own CREATORs in the same
 * order.
 */
package com.synoza.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.ApiFileUrl
import com.synoza.models.Colors
import kotlinx.serialization.Serializable

@Serializable
data class CompanyStyleResponse(
    val colors: Colors,
    val logo: ApiFileUrl,
    val font: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        colors.writeToParcel(out, flags)
        logo.writeToParcel(out, flags)
        // The font goes last and may be null; writeString and readString both carry null, so a
        // missing font survives the round trip.
        out.writeString(font)
    }

    private class CompanyStyleResponseCreator : Parcelable.Creator<CompanyStyleResponse> {
        override fun createFromParcel(parcel: Parcel): CompanyStyleResponse =
            CompanyStyleResponse(
                Colors.CREATOR.createFromParcel(parcel),
                ApiFileUrl.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<CompanyStyleResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyStyleResponse> = CompanyStyleResponseCreator()
    }
}
