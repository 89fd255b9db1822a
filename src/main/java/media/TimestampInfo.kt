package media

import android.os.Parcelable

/** A metadata entry of a media file, passed between components as a Parcelable. */
interface TimestampInfo : Parcelable
