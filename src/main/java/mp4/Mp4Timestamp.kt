/*
 * Holds three long timestamps for an MP4 file, carries them across Android Parcels, and gives
 * value equality over all three fields.
 */
package mp4

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.a_2
import media.TimestampInfo

/** Timestamp metadata for an MP4 file. */
class Mp4Timestamp(
  @JvmField val creationTime: Long,
  @JvmField val modificationTime: Long,
  @JvmField val timescale: Long,
) : TimestampInfo {

  /**
   * Reads the longs in the same order that writeToParcel writes them. Changing either order alone
   * would swap fields on the way back.
   */
  constructor(parcel: Parcel) : this(
    parcel.readLong(),
    parcel.readLong(),
    parcel.readLong()
  )

  override fun describeContents(): Int {
    return 0
  }
  
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    
    if (other !is Mp4Timestamp) return false
    
    return creationTime == other.creationTime &&
            modificationTime == other.modificationTime &&
            timescale == other.timescale
  }
  
  /**
   * Combines the same three fields that equals compares, so equal instances hash alike.
   */
  override fun hashCode(): Int {
    var result = 17
    result = 31 * result + creationTime.hashCode()
    result = 31 * result + modificationTime.hashCode()
    result = 31 * result + timescale.hashCode()
    return result
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(creationTime)
    dest.writeLong(modificationTime)
    dest.writeLong(timescale)
  }

  override fun toString(): String {
    return "Mp4Timestamp: creation time=$creationTime, modification time=$modificationTime," +
      " timescale=$timescale"
  }

  /** @suppress */
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Mp4Timestamp> = a_2(14)
  }
}
