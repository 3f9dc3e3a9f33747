/*
 * A sub-channel entry that can pass through an Android Parcel; the writer and the Parcel
 * constructor must handle the fields in the same order (id, title, then selected as one byte).
 */
package commonwealth.cw.com.tw.cwapp.Responses.data

import android.os.Parcel
import android.os.Parcelable

data class SubChannelsItem (
        val subchannel_id: String,
        val subchannel_title: String,
        var selected: Boolean = false
) : Parcelable{
    /**
     * If readString returns null, toString turns it into the text "null" instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subchannel_id)
        parcel.writeString(subchannel_title)
        // Stored as 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the static field it uses when rebuilding items
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SubChannelsItem> {
        override fun createFromParcel(parcel: Parcel): SubChannelsItem {
            return SubChannelsItem(parcel)
        }

        override fun newArray(size: Int): Array<SubChannelsItem?> {
            return arrayOfNulls(size)
        }
    }

}
