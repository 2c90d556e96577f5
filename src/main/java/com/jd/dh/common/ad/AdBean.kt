/*
 * Hand-written Parcelable for one ad's picture, jump link, time window, daily show limit and
 * duration, so it can travel inside an Intent. writeToParcel and Creator.createFromParcel must
 * walk the fields in the same order. First come the two strings, then each nullable non-string
 * field as an int flag (1 present, 0 absent), followed by its value only when present. Adding or
 * reordering a field means changing both sides together.
 */
package com.jd.dh.common.ad

import android.os.Parcel
import android.os.Parcelable

const val DEFAULT_SHOW_NUM = 1           // 默认广告展示 1 次

/**
 * Measured in milliseconds, so 3000.
 */
const val DEFAULT_SHOW_TIME = 3 * 1000   // 默认广告展示时长

data class AdBean(
    var id: String?,                 // 广告ID
    var pictureUrl: String?,         // 广告资源地址
    var jumpLinkInfo: JumpBean?,     // 跳转链接
    var materialStartTime: Long?,    // 广告展示开始时间 (单位毫秒）
    var materialEndTime: Long?,      // 广告展示结束时间 (单位毫秒）
    var showNum: Int?,               // 广告展示次数 (未配置时按 1 次处理）
    var showTime: Long?              // 广告展示时长
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * The strings go in directly because writeString accepts null. The other fields need the flag
   * because writeLong and writeInt cannot carry null.
   */
  override fun writeToParcel(parcel: Parcel, 
      i: Int) {
    parcel.writeString(id)
    parcel.writeString(pictureUrl)
    jumpLinkInfo?.let {
      parcel.writeInt(1)
      it.writeToParcel(parcel, 0)
    } ?: kotlin.run {
      parcel.writeInt(0)
    }
    materialStartTime?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: kotlin.run {
      parcel.writeInt(0)
    }
    materialEndTime?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: kotlin.run {
      parcel.writeInt(0)
    }
    showNum?.let {
      parcel.writeInt(1)
      parcel.writeInt(it)
    } ?: kotlin.run {
      parcel.writeInt(0)
    }
    showTime?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: kotlin.run {
      parcel.writeInt(0)
    }
  }

  class Creator: Parcelable.Creator<AdBean> {
    override fun createFromParcel(parcel: Parcel): AdBean {
      // 每个可空字段前先读一个标记位，非 0 时才读取字段值
      return AdBean(
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() != 0) JumpBean.CREATOR.createFromParcel(parcel) else null,
          if (parcel.readInt() != 0) parcel.readLong() else null,
          if (parcel.readInt() != 0) parcel.readLong() else null,
          if (parcel.readInt() != 0) parcel.readInt() else null,
          if (parcel.readInt() != 0) parcel.readLong() else null,
      )
    }
    override fun newArray(size: Int): Array<AdBean?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AdBean> = Creator()
  }

}
