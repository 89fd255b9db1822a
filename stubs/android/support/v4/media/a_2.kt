// Stand-in for an outside library's kind-switched Parcelable.Creator, under the name a build tool
// gave it. Kind 14, the only one used, rebuilds an Mp4Timestamp from a parcel.
package android.support.v4.media

import android.os.Parcel
import android.os.Parcelable
import mp4.Mp4Timestamp

class a_2(@Suppress("UNUSED_PARAMETER") kind: Int) : Parcelable.Creator<Mp4Timestamp> {
    override fun createFromParcel(source: Parcel): Mp4Timestamp = Mp4Timestamp(source)

    override fun newArray(size: Int): Array<Mp4Timestamp?> = arrayOfNulls(size)
}
