package app.analytics

import app.player.DecoderEvaluation
import media.TrackFormat

/** A renderer's input format changed: tag 1 is the audio renderer, tag 0 the video one. */
class FormatChangeEvent(
    val eventTime: EventTime,
    val format: TrackFormat?,
    val evaluation: DecoderEvaluation?,
    val tag: Int
)
