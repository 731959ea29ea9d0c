/*
 * Parcelable device entry: name is written, then address, and both are read back in that order. A
 * null string read from the parcel becomes empty.
 */
package com.misaren.wifi.bean

import android.os.Parcel
import android.os.Parcelable

/** A device found on the local network: its host [name] and IP [address]. */
data class MDeviceInfo(val name: String, val address: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(address)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so the platform finds the static CREATOR field that
     * Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MDeviceInfo> {
        override fun createFromParcel(source: Parcel) =
            MDeviceInfo(source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int) = arrayOfNulls<MDeviceInfo>(size)
    }
}
