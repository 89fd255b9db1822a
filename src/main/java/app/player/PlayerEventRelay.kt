package app.player

import media.PlaybackUpdate
import playback.PlaybackListener

/** Passes the events of the player's parts on to the player. */
class PlayerEventRelay(val player: PlayerCore) : PlaybackListener {
    override fun onPlaybackUpdate(update: PlaybackUpdate?) {
        player.playbackUpdate = update
    }
}
