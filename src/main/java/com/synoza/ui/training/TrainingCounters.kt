/*
 * Holds five training totals that can travel both through kotlinx serialization and as an Android
 * Parcelable. The Parcel form is written and read by hand, so writeToParcel and createFromParcel
 * must keep the same order: four Ints, then the Long duration. Swapping two reads, for example
 * phrasesCount before wordsCount, would silently exchange those two values.
 */
package com.synoza.ui.training

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class TrainingCounters(
    val wordsCount: Int,
    val phrasesCount: Int,
    val wordsTrainedCount: Int,
    val phrasesTrainedCount: Int,
    val duration: Long,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(wordsCount)
            writeInt(phrasesCount)
            writeInt(wordsTrainedCount)
            writeInt(phrasesTrainedCount)
            writeLong(duration)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TrainingCounters> = object : Parcelable.Creator<TrainingCounters> {
            override fun createFromParcel(source: Parcel) = with(source) {
                TrainingCounters(
                    wordsCount = readInt(),
                    phrasesCount = readInt(),
                    wordsTrainedCount = readInt(),
                    phrasesTrainedCount = readInt(),
                    duration = readLong(),
                )
            }

            override fun newArray(size: Int): Array<TrainingCounters?> = arrayOfNulls(size)
        }
    }
}
