package app.shared

import playback.PlaybackListener

/** Holds the listener that an audio renderer's events go to. */
class ListenerHolder(val listener: PlaybackListener)
