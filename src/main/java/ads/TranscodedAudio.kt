/*
 * Holds transcoded audio, and the muxer's track is added from its format.
 */
package ads

import android.media.MediaFormat

data class TranscodedAudio(
    val format: MediaFormat,
    val samples: List<Any>,
)
