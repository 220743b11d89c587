/*
 * Carries the result of an email check (two flags, a name, a company and an invite token) and lets
 * Android pass it between components as a Parcelable, writing the nested Company inline.
 */
package com.synoza.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.Company
import kotlinx.serialization.Serializable

@Serializable
data class CheckEmailResponse(
        val created: Boolean,
        val invited: Boolean,
        val name: String,
        val company: Company,
        val invitedToken: String
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Write order must match the reads in createFromParcel exactly; swapping any two writes shifts
     * every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans travel as ints, 1 for true and 0 for false, and read back as true when nonzero.
        out.writeInt(if (created) 1 else 0)
        out.writeInt(if (invited) 1 else 0)
        out.writeString(name)
        company.writeToParcel(out, flags)
        out.writeString(invitedToken)
    }

    private class CheckEmailResponseCreator : Parcelable.Creator<CheckEmailResponse> {
        /**
         * If either string in the parcel is null, the !! throws.
         */
        override fun createFromParcel(parcel: Parcel): CheckEmailResponse =
                CheckEmailResponse(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        Company.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!
                )

        override fun newArray(size: Int) = arrayOfNulls<CheckEmailResponse>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckEmailResponse> = CheckEmailResponseCreator()
    }
}
