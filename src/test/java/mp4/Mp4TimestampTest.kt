/*
 * Checks that an Mp4Timestamp written to a Parcel reads back equal through its CREATOR.
 */
package mp4

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Mp4TimestampTest {
    @Test
    fun survivesParcel() {
        val stamp = Mp4Timestamp(3_600_000_000, 3_700_000_000, 600)
        val parcel = Parcel.obtain()
        stamp.writeToParcel(parcel, 0)
        // Rewind first, since writing leaves the position past the data.
        parcel.setDataPosition(0)
        assertEquals(stamp, Mp4Timestamp.CREATOR.createFromParcel(parcel))
    }
}
