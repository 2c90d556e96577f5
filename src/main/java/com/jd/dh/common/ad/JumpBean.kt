/*
 * Carries a splash-ad tap target across intents as a Parcelable.
 */
package com.jd.dh.common.ad

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a tap on the splash ad leads.
 */
data class JumpBean(
    var identityId: String?,
    var linkType: String?,
    var linkUrl: String?,
    var routerUrl: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Keep the write order identityId, linkType, linkUrl, routerUrl: createFromParcel reads the
     * four strings back by position in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identityId)
        parcel.writeString(linkType)
        parcel.writeString(linkUrl)
        parcel.writeString(routerUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JumpBean> {
            override fun createFromParcel(parcel: Parcel) =
                JumpBean(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<JumpBean>(size)
        }
    }
}
